package torrirex.walik.wippo;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
