package app.config;

import java.util.Arrays;
import java.util.Collection;

/**
 * User groups (LoginUser cst codes) with extra rights. The codes are hospital configuration that
 * the sources do not hold; these are the groups the bundled server stand-in gives its users.
 */
public final class CstGroups {
    // may edit saved records in the 기록 tab
    public static Collection<String> recordEditCsts = Arrays.asList("cst90");
    // get the full resident number (DecryptJuminAll) before a form opens
    public static Collection<String> juminDecryptCsts = Arrays.asList("cst35");
}
