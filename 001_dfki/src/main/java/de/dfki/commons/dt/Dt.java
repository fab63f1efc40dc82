package de.dfki.commons.dt;

/**
 * A time difference, held as a count of milliseconds.
 */
public class Dt
{
    private final long millis;

    /**
     * Any long is accepted, including zero and negative values.
     */
    public Dt(long millis)
    {
        this.millis = millis;
    }

    public long millis()
    {
        return millis;
    }
}
