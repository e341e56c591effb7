// Stand-in for Adobe AIR's runtime (its Java API for native extensions), which cannot be had here.
package com.adobe.fre;

/** A native function that ActionScript calls by its name in the context's function map. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
