/*
 * Holds an id, count, price and label, plus static helpers that treat an int array as a set with
 * -9999999 marking empty cells. fillEmpty clears the array, contains searches it linearly, and
 * addUnique stores a value only when it is absent, in the first empty cell.
 */
package game;

public final class Slot {


    public int id; // Identifiant.


    public int count; // Compteur.


    public int price; // Prix.


    public String label; // Libellé de l’emplacement.


    /**
     * count stays 0 and label stays null by Java field defaults.
     */
    public Slot() {

        id = 0;


        price = 0;


        
    }


    Slot(int id, String label, int price) {



        this.id = id;


        count = 0;


        this.label = label;


        this.price = price;


        
    }


    // marque toutes les cases du tableau comme vides.
    public static void fillEmpty(int[] array) {

        for (int i = 0; i < array.length; i++) {

            array[i] = -9999999;


        }


        
    }


    public static boolean contains(int[] array, int value) {

        int index = -1;


        for (int i = 0; i < array.length; i++) {

            if (array[i] == value) {

                index = i;


                break;


            }


        }


        if (index != -1) {

            return true;


        }


        return false;


        
    }


    public static void addUnique(int[] array, int value) {

        if (!contains(array, value)) {

            insertIntoEmpty(array, value);


        }


        
    }


    /**
     * When no cell holds the empty marker, the value is dropped without notice.
     */
    public static void insertIntoEmpty(int[] array, int value) {

        for (int i = 0; i < array.length; i++) {

            if (array[i] == -9999999) {

                array[i] = value;


                return;


            }


        }


        
    }


}
