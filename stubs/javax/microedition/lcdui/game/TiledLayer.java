/*
 * Stand-in for the host's javax.microedition.lcdui.game.TiledLayer (stubs/, not part of the game).
 *
 * Every served MicroEmulator (2.0.1 to 2.0.4) has a TiledLayer whose setStaticTileSet never takes
 * the new tile set, so the game's TiledBar (pause dimmer, HUD shade, the intro's fading zones)
 * throws IllegalArgumentException. This class does the MIDP 2.0 work for the members the game and
 * the host call, and goes before the emulator's jar on the start's and the tests' classpaths.
 * Animated tiles are left out: nothing here creates one.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer {
    private final int columns;
    private final int rows;
    private final int[][] cells;
    private Image tileSet;
    private int cellWidth;
    private int cellHeight;
    private int tileCount;

    public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight) {
        // The layer takes its size from the grid and the tiles in useTileSet.
        super(0, 0, 1, 1, true);
        if (columns < 1 || rows < 1) {
            throw new IllegalArgumentException();
        }
        this.columns = columns;
        this.rows = rows;
        cells = new int[rows][columns];
        useTileSet(image, tileWidth, tileHeight);
    }

    /** Takes the new tile set; the cells are kept only when it has at least as many tiles. */
    public void setStaticTileSet(Image image, int tileWidth, int tileHeight) {
        int oldCount = tileCount;
        useTileSet(image, tileWidth, tileHeight);
        if (tileCount < oldCount) {
            fillCells(0, 0, columns, rows, 0);
        }
    }

    private void useTileSet(Image image, int tileWidth, int tileHeight) {
        if (image == null) {
            throw new NullPointerException();
        }
        if (tileWidth < 1 || tileHeight < 1 || image.getWidth() % tileWidth != 0
                || image.getHeight() % tileHeight != 0) {
            throw new IllegalArgumentException();
        }
        tileSet = image;
        cellWidth = tileWidth;
        cellHeight = tileHeight;
        tileCount = (image.getWidth() / tileWidth) * (image.getHeight() / tileHeight);
        setSize(columns * tileWidth, rows * tileHeight);
    }

    public void setCell(int col, int row, int tileIndex) {
        fillCells(col, row, 1, 1, tileIndex);
    }

    public int getCell(int col, int row) {
        if (col < 0 || row < 0 || col >= columns || row >= rows) {
            throw new IndexOutOfBoundsException();
        }
        return cells[row][col];
    }

    /** Tile 0 leaves a cell empty; tiles 1 to the set's count are drawn. */
    public void fillCells(int col, int row, int numCols, int numRows, int tileIndex) {
        if (numCols < 0 || numRows < 0) {
            throw new IllegalArgumentException();
        }
        if (col < 0 || row < 0 || col + numCols > columns || row + numRows > rows
                || tileIndex < 0 || tileIndex > tileCount) {
            throw new IndexOutOfBoundsException();
        }
        for (int r = row; r < row + numRows; r++) {
            for (int c = col; c < col + numCols; c++) {
                cells[r][c] = tileIndex;
            }
        }
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    public final void paint(Graphics g) {
        if (!isVisible()) {
            return;
        }
        int across = tileSet.getWidth() / cellWidth;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                int tile = cells[r][c] - 1;
                if (tile >= 0) {
                    g.drawRegion(tileSet, (tile % across) * cellWidth, (tile / across) * cellHeight,
                            cellWidth, cellHeight, Sprite.TRANS_NONE,
                            getX() + c * cellWidth, getY() + r * cellHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
