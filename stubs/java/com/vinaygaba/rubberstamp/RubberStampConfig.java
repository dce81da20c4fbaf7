// Stand-in for the RubberStamp library's configuration (not served here).
package com.vinaygaba.rubberstamp;

import android.graphics.Bitmap;

public class RubberStampConfig {

    final Bitmap base;
    final Bitmap stamp;
    final RubberStampPosition position;

    private RubberStampConfig(RubberStampConfigBuilder builder) {
        base = builder.base;
        stamp = builder.stamp;
        position = builder.position;
    }

    /**
     * Takes only base, stamp bitmap and position; the library's builder also sets text, alpha,
     * rotation and margins.
     */
    public static class RubberStampConfigBuilder {
        private Bitmap base;
        private Bitmap stamp;
        private RubberStampPosition position = RubberStampPosition.CENTER;

        public RubberStampConfigBuilder base(Bitmap base) {
            this.base = base;
            return this;
        }

        public RubberStampConfigBuilder rubberStamp(Bitmap stamp) {
            this.stamp = stamp;
            return this;
        }

        public RubberStampConfigBuilder rubberStampPosition(RubberStampPosition position) {
            this.position = position;
            return this;
        }

        public RubberStampConfig build() {
            return new RubberStampConfig(this);
        }
    }
}
