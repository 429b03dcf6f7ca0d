package net.bravevel.app.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** Reads the server's XML replies into the app's beans; null when the reply does not parse. */
public class XmlUtils {
    @SuppressWarnings("unchecked")
    public static <T> T toBean(Class<T> type, InputStream is) {
        XStream xs = new XStream(new DomDriver("UTF-8"));
        xs.allowTypesByWildcard(new String[]{"net.bravevel.**", "com.IxneRel.**"});
        xs.ignoreUnknownElements();
        xs.processAnnotations(type);
        try {
            return (T) xs.fromXML(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public static <T> T toBean(Class<T> type, byte[] data) {
        return toBean(type, new ByteArrayInputStream(data));
    }
}
