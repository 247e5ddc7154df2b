// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize, not served). The library scales
// screens to a design size named in the manifest; this app names none, so layouts keep plain dp and
// the config only records which side (width or height) scaling would be based on.
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean baseOnWidth = true;

    public static AutoSizeConfig getInstance() { return INSTANCE; }

    /**
     * Stored only; the library scales by it.
     */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }
}
