// Stand-in for Adobe AIR's runtime (its Java API for native extensions), which cannot be had here.
package com.adobe.fre;

/** The class that the AIR runtime loads by name from the extension descriptor. */
public interface FREExtension {
    FREContext createContext(String contextType);
}
