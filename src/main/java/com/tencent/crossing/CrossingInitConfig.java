/*
 * Immutable holder for an optional native-library loader and a log configuration, filled by the
 * nested Builder and read once by CrossingManager.init. Values not set on the builder stay null,
 * and a null loader makes init use its default loader.
 */
package com.tencent.crossing;

public class CrossingInitConfig {
    private final CrossingSoLoader loader;
    private final LogConfig logConfig;

    private CrossingInitConfig(Builder builder) {
        logConfig = builder.logConfig;
        loader = builder.loader;
    }


    public CrossingSoLoader getLoader() {
        return loader;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    /**
     * Setters return the same builder for chaining, and build may be called with nothing set.
     */
    public static class Builder {
        private CrossingSoLoader loader = null;
        private LogConfig logConfig = null;


        public CrossingInitConfig build() {
            return new CrossingInitConfig(this);
        }

        public Builder logConfig(LogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public Builder soLoader(CrossingSoLoader loader) {
            this.loader = loader;
            return this;
        }
    }
}
