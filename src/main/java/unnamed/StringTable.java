package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Looks up strings by key in a bundled resource and caches each string that is found.
 */
final class StringTable {
	public static String resourcePath = "/g.csr";
	
    StringTable() {
		cache = new Hashtable();
    }
	
    /**
     * Загрузить строку <code>key</code> из файла *.csr.
     * Чтение создает нагрузку на сборщик мусора; результаты следует кэшировать для большого кол-ва записей
     * @param key - ключ поиска строки (тэг в *.csr)
     * @return найденое текстовое представление или null если ключ не найден
     */
	private String loadString(String key) {
		InputStream inputstream = null;
		try {
			inputstream = getClass().getResourceAsStream(BundleManager.rewriteResource1(resourcePath)); // open input stream
			// The resource holds an int count, followed by that many pairs of UTF strings, key
			// then value. The scan stops at the first matching key. Any read error, including a
			// missing resource, is logged and leads to null.
			DataInputStream datainputstream = new DataInputStream(inputstream); // convert to data stream for data types
			// read info_count
			for (int counter = datainputstream.readInt(); counter > 0; --counter) {
				// пробуем выцепить name_Info
				String name_info = datainputstream.readUTF();
				// чтение данных (текстового представления) info
				String string = datainputstream.readUTF();
				// если это искомое, возвращаем
				if (name_info.equals(key)) {
					return string.trim();
				}
				// в противном случае, читаем дальше
			}
		}catch (Throwable throwable) {
			GameScreen.log("ERROR executing getString: "+ throwable.toString());
		}finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (Throwable throwable1) {}
			}
		}
		
        GameScreen.log("WARNING getString("+ key+ ") returns null!");
        return null;
	}

	/**
	 * Получение данных на основе кэша
	 * @param key - ключ поиска
	 * @return строка найденая или null
	 */
	final String getString(String key) {
		if(cache.containsKey(key)) { // first look in the cache
			return (String) cache.get(key);
		}else{ // not found in cache -> load from res, cache, and return
			String value = loadString(key); // load string from resources
			// Only found values are cached, so a missing key rereads the resource on every call.
			// Changing resourcePath does not clear the cache.
			if (value != null) cache.put(key, value); // cache it
			return value;
		}
	}

	private Hashtable cache;
}
