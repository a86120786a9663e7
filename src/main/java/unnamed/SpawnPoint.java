package unnamed;

/**
 * Represents a valid placement for sprites within a layer manager.
 */
public final class SpawnPoint
{
    /**
     * Values 0 to 8 form three rows of three, which directionOf() groups by row.
     */
    public static final int
        DIR_NW = 0,
        DIR_N = 1,
        DIR_NE = 2,
        DIR_W = 3,
        DIR_S = 4,
        DIR_E = 5,
        DIR_SW = 6,
        DIR_SPLIT = 7,
        DIR_SE = 8;
    
    /**
     * Occupant set by AnimatedSprite.start(); null means the point is free.
     */
    public OffsetSprite target;
    
    public Rect bounds;
    
    public int direction, targetX, targetY;
    
    /**
     * Leaves direction 0 (NW), targets at 0 and empty bounds.
     */
    public SpawnPoint()
    {
        target = null;
        bounds = new Rect();
    }
    
    public SpawnPoint(int left, int top, int right, int bottom, int direction, int targetX, int targetY)
    {
        target = null;
        bounds = new Rect(left, top, right, bottom);
        this.direction = direction;
        this.targetX = targetX;
        this.targetY = targetY;
    }
    
    public final boolean isFree()
    {
        return target == null;
    }
    
    /**
     * Maps the direction groups 0-2, 3-5 and 6-8 to 2, 1 and 0.
     * 
     * @param mapDirection direction index
     * @return group value, 2 for unknown directions
     */
    public static int directionOf(final int mapDirection)
    {
        switch (mapDirection)
        {
        case 0:
        case 1:
        case 2:
            return 2;
        case 3:
        case 4:
        case 5:
            return 1;
        case 6:
        case 7:
        case 8:
            return 0;
        default:
            return 2;
        }
    }
}
// EOF
