package unnamed;

/**
 * The four levels' backgrounds: 88 tile numbers each, 8 columns by 11 rows, row by row, into that
 * level's tile sheet (01.png to 04.png, 7 tiles across; 0 leaves a cell empty). Each level is laid
 * with its sheet's first tile.
 */
public final class Maps
{
    public static final short[] level01 = plain();
    public static final short[] level02 = plain();
    public static final short[] level03 = plain();
    public static final short[] level04 = plain();
    
    private static short[] plain()
    {
        short[] cells = new short[8 * 11];
        for (int i = 0; i < cells.length; i++)
            cells[i] = 1;
        return cells;
    }
}
// EOF
