/*
 * Solid or striped bar drawn as a one-column TiledLayer whose tiles are one-pixel-high images
 * columns pixels wide, so the bar is columns pixels wide and rows pixels tall. Stripes are applied
 * only by setColor, never by the constructors.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class TiledBar
    extends TiledLayer
{
    private int columns, rows, color;
    
    private boolean striped;
    
    private Image tileImage;
    
    public TiledBar(int columns, int rows, int color)
    {
        // TiledLayer requires an image up front. This 1x1 placeholder is replaced in fillTile().
        super(1, rows, Image.createImage(1, 1), 1, 1);
        this.columns = columns;
        this.rows = rows;
        this.color = color;
        striped = false;
        fillTile();
    }
    
    public TiledBar(int columns, int rows, int color, boolean striped)
    {
        super(1, rows, Image.createImage(1, 1), 1, 1);
        this.columns = columns;
        this.rows = rows;
        this.color = color;
        this.striped = striped;
        fillTile();
    }
    
    private void fillTile()
    {
        // The colour is ARGB with alpha processed, so a value with a zero top byte is fully
        // transparent.
        final int[] argb = new int[columns];
        for (int i = 0; i < columns; i++)
            argb[i] = color;
        tileImage = Image.createRGBImage(argb, columns, 1, true);
        setStaticTileSet(tileImage, columns, 1);
        // Tile indexes start at 1, so every row gets the single solid tile.
        fillCells(0, 0, 1, rows, 1);
    }
    
    public final void setColor(int c)
    {
        this.color = c;
        if (striped)
        {
            final int[] argb = new int[columns << 1];
            // Builds two tiles with opposite pixel phase, and the rows alternate between them:
            // columns 4 gives c,0,c,0 and then 0,c,0,c. With an odd column count both tiles come
            // out the same.
            for (int i = 0; i < columns; i++)
                argb[i] = i % 2 == 0 ? color : 0x00000000;
            for (int i = columns; i < argb.length; i++)
                argb[i] = i % 2 == 1 ? color : 0x00000000;
            tileImage = Image.createRGBImage(argb, argb.length, 1, true);
            setStaticTileSet(tileImage, columns, 1);
            for (int row = 0; row < rows; row++)
                setCell(0, row, row % 2 + 1);
        }
        else fillTile();
    }
}
// EOF
