// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: what an express ad
// view is bound to: the plain ad's title and description.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
