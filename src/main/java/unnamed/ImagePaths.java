/*
 * Lists resource paths for sprite images, three numbered paths per character, along with a
 * three-entry list of locale suffixes.
 */
package unnamed;

public final class ImagePaths {
    /**
     * The first entry is "default", followed by two language codes.
     */
    public static final String[] localeSuffixes = {"default", "pt", "es"};

    /**
     * The leading slash names each resource from the root of the application's resources.
     */
    public static final String[] armyImages = {"/enmy_army01.png", "/enmy_army02.png", "/enmy_army03.png"};
    public static final String[] navyImages = {"/enmy_navy01.png", "/enmy_navy02.png", "/enmy_navy03.png"};
    public static final String[] generalImages = {"/enmy_general01.png", "/enmy_general02.png", "/enmy_general03.png"};
    public static final String[] privateImages = {"/enmy_private01.png", "/enmy_private02.png", "/enmy_private03.png"};
    public static final String[] tuxedoImages = {"/enmy_tuxedo01.png", "/enmy_tuxedo02.png", "/enmy_tuxedo03.png"};
    public static final String[] assassinImages = {"/enmy_assassin01.png", "/enmy_assassin02.png", "/enmy_assassin03.png"};

    public static final String[] workerImages = {"/innocent_worker01.png", "/innocent_worker02.png", "/innocent_worker03.png"};
    public static final String[] nerdImages = {"/innocent_nerd01.png", "/innocent_nerd02.png", "/innocent_nerd03.png"};

    public static final String[] bossImages = {"/bigbadboss01.png", "/bigbadboss02.png", "/bigbadboss03.png"};
}
