// Stands in for one BatMobi native ad.
package com.mnt;

import java.util.List;

public interface Ad {
    String getIcon();

    List<String> getCreatives(String size);

    String getName();

    String getDescription();

    int getAppType();

    String getPackageName();
}
