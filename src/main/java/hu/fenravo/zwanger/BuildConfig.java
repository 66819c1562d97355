package hu.fenravo.zwanger;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
