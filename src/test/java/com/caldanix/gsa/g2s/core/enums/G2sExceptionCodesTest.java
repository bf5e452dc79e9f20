package com.caldanix.gsa.g2s.core.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The exception code sets: log entries start at code 0 (no exception), and each code names one constant, so a code
 * written to a log or database reads back as the same constant.
 */
class G2sExceptionCodesTest {

    /**
     * Each listed class must be an enum with getCode(), a static getInstance(int) and a static
     * getDefault(). Otherwise getMethod below throws NoSuchMethodException.
     */
    private static final List<Class<?>> CODE_SETS = List.of(BonusException.class, DftEgmException.class,
            DftHostException.class, G2SBonusException.class, G2SCentralOutcomeException.class,
            G2SCommConfigCommConfigException.class, G2SDownloadOperCmdException.class, G2SDownloadScriptException.class,
            G2SDownloadTransferException.class, G2SMysteryException.class, G2SOptionConfigOptionChangeException.class,
            G2SProgressiveException.class, G2SVoucherEgmException.class, G2SVoucherHostException.class,
            G2SWatEgmException.class, G2SWatHostException.class, G2sDeviceChangeException.class,
            G2sEgmPlayerException.class, MediaDisplayConnectException.class, ScException.class);

    @Test
    void defaultIsCodeZeroAndEveryCodeReadsBackAsItsConstant() throws Exception {
        for (final Class<?> codeSet : CODE_SETS) {
            final Method getCode = codeSet.getMethod("getCode");
            final Method byCode = codeSet.getMethod("getInstance", int.class);
            // getDefault is static, so it is invoked on null. Its code must be 0.
            assertEquals(0, getCode.invoke(codeSet.getMethod("getDefault").invoke(null)), codeSet.getSimpleName());
            final Set<Object> codes = new HashSet<>();
            for (final Object constant : codeSet.getEnumConstants()) {
                final Object code = getCode.invoke(constant);
                // HashSet.add returns false for a repeat. Two constants sharing a code would make
                // getInstance able to return only one of them.
                assertTrue(codes.add(code), codeSet.getSimpleName() + " repeats code " + code);
                // The boxed code is unboxed by reflection into the int parameter of getInstance.
                assertEquals(constant, byCode.invoke(null, code));
            }
        }
    }
}
