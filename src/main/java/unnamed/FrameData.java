/*
 * Supplies animation frame sequences and per-type numbers as static lookups keyed by type and
 * state. framesFor, sideSteps, middleSteps and frameCount cover types 0 to 5, with types 0 to 4
 * sharing every value. framesOf and the innocent methods cover types 0 and 1, and framesByIndex
 * takes a single index. Unknown keys give an empty array or 0 rather than an exception. Most
 * sequences are returned as the shared static arrays, while the reversed ones are built fresh on
 * each call.
 */
package unnamed;

public final class FrameData {
    // === Animation frame sequences ===

    private static final int[] FRAMES_CYCLE_RUN = {6, 7, 8, 7, 6, 7, 8, 7, 6, 7, 8, 9};
    /**
     * Repeated entries hold one frame for extra steps; the trailing 20s in FRAMES_RUN_13_TO_20
     * keep its last pose four steps longer.
     */
    private static final int[] FRAMES_0_TO_5 = {0, 1, 2, 3, 4, 5};
    private static final int[] FRAMES_SINGLE_10 = {10};
    private static final int[] FRAMES_PAIR_11_12 = {11, 12};
    private static final int[] FRAMES_RUN_13_TO_20 = {13, 14, 15, 16, 17, 18, 19, 20, 20, 20, 20};
    /**
     * Handed out only for state 14, so only types 0 to 4 have it.
     */
    private static final int[] FRAMES_FINISHER = {13, 13, 10};
    /**
     * Type 5 has one frame fewer than types 0 to 4, so its sequences run lower and top out at 19.
     */
    private static final int[] FRAMES_CLIMB = {5, 6, 7, 6, 5, 6, 7, 6, 5, 6, 7, 8};
    private static final int[] FRAMES_0_TO_4 = {0, 1, 2, 3, 4};
    private static final int[] FRAMES_SINGLE_9 = {9};
    private static final int[] FRAMES_ALT_10_TO_11 = {10, 11, 10, 11};
    private static final int[] FRAMES_RUN_12_TO_19 = {12, 13, 14, 15, 16, 17, 18, 19, 19, 19, 19};

    /**
     * The B tables match the unsuffixed ones except FRAMES_PAIR_11_12_B, which shows each frame
     * for two steps. Because they are separate arrays, writing into one set leaves the other
     * alone.
     */
    private static final int[] FRAMES_CYCLE_RUN_B = {6, 7, 8, 7, 6, 7, 8, 7, 6, 7, 8, 9};
    private static final int[] FRAMES_0_TO_5_B = {0, 1, 2, 3, 4, 5};
    private static final int[] FRAMES_SINGLE_10_B = {10};
    private static final int[] FRAMES_PAIR_11_12_B = {11, 11, 12, 12, 11, 11, 12, 12};
    private static final int[] FRAMES_RUN_13_TO_20_B = {13, 14, 15, 16, 17, 18, 19, 20, 20, 20, 20};

    /**
     * The tables from here on serve framesByIndex only, and they reach frame 30.
     */
    private static final int[] FRAMES_JUMP = {3, 4, 5, 3, 4, 5, 3, 4, 5, 3, 4, 6};
    private static final int[] FRAMES_RUN_17_TO_21 = {17, 18, 19, 20, 21};
    private static final int[] FRAMES_SINGLE_21 = {21};
    private static final int[] FRAMES_ALT_22_TO_23 = {22, 21, 23, 22};
    private static final int[] FRAMES_RUN_24_TO_30 = {24, 25, 26, 27, 28, 29, 30, 30, 30, 30, 30, 30, 30};
    private static final int[] FRAMES_0_TO_2 = {0, 1, 2};
    private static final int[] FRAMES_PAIRS_7_AND_8 = {7, 7, 8, 8};
    private static final int[] FRAMES_TRIPLE_15_16_17 = {15, 16, 17};
    /**
     * Holds the same frames as FRAMES_QUAD_9_12, but as a separate array.
     */
    private static final int[] FRAMES_QUAD_9_12_B = {9, 10, 11, 12};
    private static final int[] FRAMES_QUAD_9_12 = {9, 10, 11, 12};
    private static final int[] FRAMES_PAIR_13_14 = {13, 14};
    private static final int[] FRAMES_TRIPLE_24_24_21 = {24, 24, 21};

    // === Animation tables per enemy type (case numbers = state indices) ===

    public static int[] framesFor(int typeIndex, int stateId) {
        // Types 0 to 4 share one set, and type 5 has its own set without state 14; an unmatched
        // type or state returns a new empty array. For known keys the static array itself comes
        // back, so a caller writing into it changes it for every type. Example: framesFor(5, 4)
        // gives FRAMES_RUN_12_TO_19.
        int[] result = new int[0];
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                switch (stateId) {
                    case 0:
                        result = FRAMES_CYCLE_RUN;
                        break;
                    case 1:
                        result = FRAMES_0_TO_5;
                        break;
                    case 2:
                        result = FRAMES_SINGLE_10;
                        break;
                    case 3:
                        result = FRAMES_PAIR_11_12;
                        break;
                    case 4:
                        result = FRAMES_RUN_13_TO_20;
                        break;
                    case 14:
                        result = FRAMES_FINISHER;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (stateId) {
                    case 0:
                        result = FRAMES_CLIMB;
                        break;
                    case 1:
                        result = FRAMES_0_TO_4;
                        break;
                    case 2:
                        result = FRAMES_SINGLE_9;
                        break;
                    case 3:
                        result = FRAMES_ALT_10_TO_11;
                        break;
                    case 4:
                        result = FRAMES_RUN_12_TO_19;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 10 for every type from 0 to 5 and 0 otherwise; both case groups give the same value.
     */
    public static int sideSteps(int typeIndex) {
        int result = 0;
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                result = 10;
                break;
            case 5:
                result = 10;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 6 for types 0 to 4, 5 for type 5, and 0 otherwise.
     */
    public static int middleSteps(int typeIndex) {
        int result = 0;
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                result = 6;
                break;
            case 5:
                result = 5;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Matches the sequences: the highest frame used is 20 for types 0 to 4 and 19 for type 5, one
     * below the count.
     */
    public static int frameCount(int typeIndex) {
        int result = 0;
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                result = 21;
                break;
            case 5:
                result = 20;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * States 5 and 6 are reversed copies of states 0 and 1, built on each call; state 3 has no
     * entry and gives an empty array.
     */
    public static int[] framesOf(int typeIndex, int stateId) {
        int[] result = new int[0];
        switch (typeIndex) {
            case 0:
            case 1:
                switch (stateId) {
                    case 0:
                        result = FRAMES_CYCLE_RUN_B;
                        break;
                    case 1:
                        result = FRAMES_0_TO_5_B;
                        break;
                    case 2:
                        result = FRAMES_SINGLE_10_B;
                        break;
                    case 4:
                        result = FRAMES_RUN_13_TO_20_B;
                        break;
                    case 5:
                        result = reversed(FRAMES_CYCLE_RUN_B);
                        break;
                    case 6:
                        result = reversed(FRAMES_0_TO_5_B);
                        break;
                    case 7:
                        result = FRAMES_PAIR_11_12_B;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * innocentSideSteps and its two siblings know only types 0 and 1 and return 0 for all others.
     */
    public static int innocentSideSteps(int typeIndex) {
        int result = 0;
        switch (typeIndex) {
            case 0:
            case 1:
                result = 10;
                break;
            default:
                break;
        }
        return result;
    }

    public static int innocentMiddleSteps(int typeIndex) {
        int result = 0;
        switch (typeIndex) {
            case 0:
            case 1:
                result = 6;
                break;
            default:
                break;
        }
        return result;
    }

    public static int innocentFrameCount(int typeIndex) {
        int result = 0;
        switch (typeIndex) {
            case 0:
            case 1:
                result = 21;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Index 7, negative indexes and anything past 14 give an empty array. Indexes 5 and 6 reverse
     * 0 and 1, so 5 yields 6, 4, 3, 5, 4, 3, 5, 4, 3, 5, 4, 3.
     */
    public static int[] framesByIndex(int index) {
        int[] result = new int[0];
        switch (index) {
            case 0:
                result = FRAMES_JUMP;
                break;
            case 1:
                result = FRAMES_RUN_17_TO_21;
                break;
            case 2:
                result = FRAMES_SINGLE_21;
                break;
            case 3:
                result = FRAMES_ALT_22_TO_23;
                break;
            case 4:
                result = FRAMES_RUN_24_TO_30;
                break;
            case 5:
                result = reversed(FRAMES_JUMP);
                break;
            case 6:
                result = reversed(FRAMES_RUN_17_TO_21);
                break;
            case 8:
                result = FRAMES_0_TO_2;
                break;
            case 9:
                result = FRAMES_PAIRS_7_AND_8;
                break;
            case 10:
                result = FRAMES_TRIPLE_15_16_17;
                break;
            case 11:
                result = FRAMES_QUAD_9_12;
                break;
            case 12:
                result = FRAMES_QUAD_9_12_B;
                break;
            case 13:
                result = FRAMES_PAIR_13_14;
                break;
            case 14:
                result = FRAMES_TRIPLE_24_24_21;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Copies back to front into a new array, leaving the source untouched, so {17, 18, 19, 20, 21}
     * becomes {21, 20, 19, 18, 17}; an empty source returns a new empty array.
     */
    private static int[] reversed(int[] source) {
        int[] result = new int[0];
        if (source.length > 0) {
            result = new int[source.length];
            for (int index = 0; index < source.length; index++) {
                result[index] = source[source.length - 1 - index];
            }
        }
        return result;
    }
}
