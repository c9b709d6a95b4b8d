package johnny.studio.mmp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
