/*
 * Cache key contract: implementers redeclare equals and hashCode and add their content to a
 * MessageDigest; UTF8 is a shared charset constant.
 */
package image.cache;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key
{
    Charset UTF8 = Charset.forName("UTF-8");

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();

    void updateDigest(MessageDigest messageDigest);

}
