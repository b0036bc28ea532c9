/*
 * Mutable holder of ten long counters. The full constructor takes them in declaration order, not
 * numerical name order: first, second, fifth, ninth, third, sixth, tenth, seventh, eighth, fourth.
 */
package miteren;

public final class StatsRecord
{
    public long first, second, fifth, ninth, third, sixth, tenth, seventh,
                eighth, fourth;

    public StatsRecord(long first, long second, long fifth, long ninth,
                       long third, long sixth, long tenth, long seventh,
                       long eighth, long fourth)
    {
        this.first = first;
        this.second = second;
        this.fifth = fifth;
        this.ninth = ninth;
        this.third = third;
        this.sixth = sixth;
        this.tenth = tenth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.fourth = fourth;
    }

    public StatsRecord()
    {
    }
}
