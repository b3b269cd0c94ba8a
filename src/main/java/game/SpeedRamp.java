package game;

/**
 * Integer speed ramp that keeps the division remainder, so slow speeds still move over time.
 * Example: divisor 2 and speed 3 return 1, 2, 1, 2. Divisors must not be zero.
 */
public final class SpeedRamp {

    private int divisor; // un diviseur
    public SpeedRamp(int newDivisor) {
        // construction avec initialisation d'un diviseur spécifique
        upDivisor = newDivisor;
        downDivisor = newDivisor;
        speed = 0;
    }
    
    private int speed; // vitesse actuelle

    private int dividend;
    private int quotient;
    private int maxSpeed; // vitesse maximale
    private int upDivisor; // diviseur pour l'accélération
    private int downDivisor; // diviseur pour la décélération

    private int interval = 1;

    /**
     * Both arguments are ignored.
     */
    public SpeedRamp(int unusedValue, byte unusedFlag) {

        dividend = 0;

        maxSpeed = 14;

        upDivisor = 2;

        downDivisor = 4;

        speed = 0;

    }

    public final void setMaxSpeed(int maxSpeed) {

        this.maxSpeed = maxSpeed;

    }

    public final void reset() {

        speed = 0;

    }

    public final int getSpeed() {

        return speed;

    }

    public final void setSpeed(int s) {

        this.speed = s;

    }

    public final void setStep(int interval) {
        // variation de la vitesse à chaque appel

        this.interval = interval;

    }

    public final int accelerate() {

        divisor = upDivisor;

        // accélération jusqu'à la vitesse maximale
        if (speed < maxSpeed) {

            // Can pass maxSpeed by up to interval - 1.
            speed += interval;

        }

        dividend += speed;

        // Java division truncates toward zero, so negative dividends keep a negative remainder.
        quotient = dividend / divisor;

        // « reste » le dividende après division
        dividend %= divisor;

        return quotient;

    }

    public final int decelerate() {

        divisor = downDivisor;

        if (speed > 0)
        {

            // Can end below zero. Speed 3 with interval 5 becomes -2.
            speed -= interval;

        }

        // la distance parcourue est divisée par le diviseur de décélération
        dividend += speed;

        quotient = dividend / divisor;

        // « reste » le dividende après division
        dividend %= divisor;

        return quotient;

    }

}
