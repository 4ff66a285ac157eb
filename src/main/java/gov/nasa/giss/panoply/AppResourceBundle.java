/*
 * Maps each of five names to a resource bundle id, and loads each bundle on first use from an
 * XmlResourceBundle cache shared by all the constants.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.xml.XmlResourceBundle;

import java.util.Hashtable;

/**
 * Convenience enum for retrieving properties in bundles.
 */
public enum AppResourceBundle {
    MENU("gov.nasa.giss.panoply.resources.properties.Menus"), 
    ABOUT("gov.nasa.giss.panoply.resources.properties.AboutPanoply"),
    DNV("gov.nasa.giss.panoply.resources.properties.DnvFrame"),
    THREDDS("gov.nasa.giss.panoply.resources.properties.ThreddsFrame"),
    VERSION("gov.nasa.giss.panoply.resources.properties.Version");
    
    /**
     * Static, so a bundle loaded by one constant is reused by every later call with the same id.
     */
    private static Hashtable<String, XmlResourceBundle>  bundles_ = new Hashtable<String, XmlResourceBundle>();
    
    private String id_;
    AppResourceBundle(String id) {
        id_ = id;
    }
    
    public XmlResourceBundle get() {
        XmlResourceBundle bundle = bundles_.get(id_);
        // The bundle is loaded only when it is not cached yet; later calls return the stored one.
        if (bundle==null) {
            bundle = XmlResourceBundle.getBundle(id_);
            bundles_.put(id_, bundle);
        }
        return bundle;
    }

    public String getResource(String pname) {
        return get().getString(pname);
    }
}
