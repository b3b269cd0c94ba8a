package game;

public final class Animator {



    private int[] frames; // Séquence de trames (tableaux d'images).


    private int frameIndex; // indice de la trame en cours.


    private boolean loop;


    /**
     * Counts the calls to advance since the last frame change; it is reset to zero when a frame is
     * applied.
     */
    private int tick;


    private int ticksPerFrame;


    private Actor target;


    private boolean running;


    private long intervalMs; // intervalle de relance automatique de l'animation.


    /**
     * Time of the last automatic restart, first set in play, and only when a positive interval is
     * given.
     */
    private long lastTime;


    public Animator(int[] frames, int ticks) {



        running = false;


        frameIndex = 0;


        tick = 0;


        ticksPerFrame = 2;


        this.frames = frames; // séquence de cadres.


        ticksPerFrame = ticks; // Nombre de ticks par cadre.


        
    }


    public final boolean isRunning() {

        return running;


        
    }


    /**
     * Does nothing while already running; otherwise shows frame index at once and restarts the
     * sequence from its first entry.
     */
    public final void play(Actor tgt, int index, boolean loop, long interval) {

        if (running) {

            return;


        }


        target = tgt;


        target.frame = index;


        frameIndex = 0;


        running = true;


        this.loop = loop;


        intervalMs = interval;


        if (intervalMs > 0) {

            lastTime = System.currentTimeMillis();


        }


        
    }


    public final void stop() {

        running = false;


        
    }


    public final boolean advance() {

        // With a positive interval, running is switched back on each time more than intervalMs has
        // passed since lastTime, so a stopped or finished non-looping animation starts again.
        if (intervalMs > 0) {

            boolean canPlay = false;


            long now = System.currentTimeMillis();


            if ((now - lastTime) > intervalMs) {

                lastTime = now;


                canPlay = true;


            }


            if (canPlay) {

                running = true;


            }


        }


        if (!running) {

            return false;


        }


        // A frame is applied on every (ticksPerFrame + 1)th call: with 2, calls one and two only
        // raise tick, and the third applies the next frame.
        if (tick < ticksPerFrame) {

            ++tick;


        } else {

            tick = 0;


            target.frame = frames[frameIndex];


            // Applying the last entry returns true once per completed pass, and a non-looping run
            // stops here.
            if (frameIndex >= (frames.length - 1)) {

                if (!loop) {

                    running = false;


                }


                // fin de séquence : retour à la première trame
                frameIndex = 0;


                return true;


            } else {

                ++frameIndex;


            }


        }


        return false;


        
    }


}
