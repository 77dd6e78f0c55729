/*
 * Shadows Android's Equalizer so that MainActivity's equalizer has a level range, two presets and
 * readable band levels under Robolectric. Reads of these parameters that nothing has set fall
 * through to getDefaultParameter. Setting the current preset goes through native_setParameter,
 * which first writes the preset's level to every band and then stores the preset itself.
 */
package com.melnevio.alranor;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * Robolectric's equalizer has 5 bands but no presets, no level range, and throws reading a band level never set:
 * this one has two presets, levels from -1500 to 1500 mB, every band at 0, and preset n puts n x 100 mB on every band.
 */
@Implements(Equalizer.class)
public class PresetEqualizer extends ShadowEqualizer {
    /**
     * A buffer of the given size in native byte order, the order in which parameter ids are read
     * here.
     */
    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
        // The parameter id is the first int of param; reading through a duplicate leaves the
        // caller's buffer position and order untouched.
        switch (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                // Two shorts, the minimum level and then the maximum.
                return Optional.of(ByteBuffer.wrap(buffer(4).putShort((short) -1500).putShort((short) 1500).array()));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(ByteBuffer.wrap(buffer(2).putShort((short) 2).array()));
            case Equalizer.PARAM_BAND_LEVEL:
                // A band that has not been set reads as 0 mB.
                return Optional.of(ByteBuffer.wrap(buffer(2).putShort((short) 0).array()));
            default:
                return super.getDefaultParameter(param);
        }
    }

    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
            // Preset n becomes n x 100 mB: preset 1 gives 100.
            short level = (short) (ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0) * 100);
            for (int band = 0; band < 5; band++) {
                // A band-level parameter is the id followed by the band, 8 bytes, and its value is
                // one short.
                super.native_setParameter(8, buffer(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(),
                        2, buffer(2).putShort(level).array());
            }
        }
        return super.native_setParameter(psize, param, vsize, value);
    }
}
