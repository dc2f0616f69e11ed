/*
 * Declares integer event codes for the playback reporter as compile-time Int constants in a single
 * object, and nothing here reads or sends them. Each name spells a hexadecimal code, and the value
 * beside it is that code in decimal, which is why the numbers jump after names ending in 9. The
 * codes fall into families by their leading digits: 0x50xxxx, 0x600xxx, a single 0x700000, and a
 * five-digit 0x60xxx group whose values sit far below the others. Only the values matter, so a
 * family can be split across the listing without effect.
 */
package com.galmevel.module_play.play.reporter

/**
 * As const val members of an object, the values are inlined into the code that uses them at
 * compile time, so a changed value reaches callers only once they are rebuilt; the object holds no
 * other state.
 */
object PlayerEvent {
    /**
     * Worked example: 0x500001 is 5 × 1048576 + 1 = 5242881, the decimal stored here.
     */
    const val EVENT_0X500001 = 5242881
    const val EVENT_0X500002 = 5242882
    const val EVENT_0X500003 = 5242883
    const val EVENT_0X500004 = 5242884
    const val EVENT_0X500005 = 5242885
    /**
     * The step from 0x500005 to 0x500010 is hexadecimal, so this value is 5242880 + 16 = 5242896,
     * not 5242880 + 10.
     */
    const val EVENT_0X500010 = 5242896
    const val EVENT_0X500011 = 5242897
    const val EVENT_0X500012 = 5242898
    const val EVENT_0X500014 = 5242900
    const val EVENT_0X500015 = 5242901
    const val EVENT_0X500020 = 5242912
    const val EVENT_0X500021 = 5242913
    const val EVENT_0X500022 = 5242914
    const val EVENT_0X500030 = 5242928
    const val EVENT_0X500031 = 5242929
    const val EVENT_0X500033 = 5242931
    const val EVENT_0X500034 = 5242932
    const val EVENT_0X500035 = 5242933
    const val EVENT_0X500036 = 5242934
    const val EVENT_0X500037 = 5242935
    const val EVENT_0X500038 = 5242936
    const val EVENT_0X500039 = 5242937
    const val EVENT_0X500040 = 5242944
    const val EVENT_0X500041 = 5242945
    const val EVENT_0X500042 = 5242946
    const val EVENT_0X500043 = 5242947
    const val EVENT_0X500044 = 5242948
    const val EVENT_0X500045 = 5242949
    const val EVENT_0X500047 = 5242951
    const val EVENT_0X500048 = 5242952
    const val EVENT_0X500049 = 5242953
    /**
     * 0x700000 is 7 × 1048576 = 7340032, the only code here with a leading 7; its place among the
     * 0x5000xx entries changes nothing, since callers compare only the value.
     */
    const val EVENT_0X700000 = 7340032
    const val EVENT_0X500050 = 5242960
    const val EVENT_0X500051 = 5242961
    const val EVENT_0X500052 = 5242962
    const val EVENT_0X500053 = 5242963
    const val EVENT_0X500054 = 5242964
    const val EVENT_0X500055 = 5242965
    const val EVENT_0X500056 = 5242966
    const val EVENT_0X500057 = 5242967
    const val EVENT_0X500058 = 5242968
    const val EVENT_0X500059 = 5242969
    const val EVENT_0X500060 = 5242976
    const val EVENT_0X500061 = 5242977
    const val EVENT_0X500062 = 5242978
    const val EVENT_0X500063 = 5242979
    const val EVENT_0X500064 = 5242980
    const val EVENT_0X500065 = 5242981
    const val EVENT_0X500066 = 5242982
    const val EVENT_0X500067 = 5242983
    const val EVENT_0X500068 = 5242984
    const val EVENT_0X500070 = 5242992
    const val EVENT_0X500071 = 5242993
    const val EVENT_0X500072 = 5242994
    const val EVENT_0X500073 = 5242995
    const val EVENT_0X500074 = 5242996
    const val EVENT_0X500075 = 5242997
    const val EVENT_0X500076 = 5242998
    const val EVENT_0X500077 = 5242999
    const val EVENT_0X500078 = 5243000
    const val EVENT_0X500079 = 5243001
    const val EVENT_0X500080 = 5243008
    const val EVENT_0X500081 = 5243009
    const val EVENT_0X500082 = 5243010
    const val EVENT_0X500083 = 5243011
    const val EVENT_0X500100 = 5243136
    const val EVENT_0X500101 = 5243137
    const val EVENT_0X500102 = 5243138
    const val EVENT_0X500103 = 5243139
    const val EVENT_0X500104 = 5243140
    const val EVENT_0X500105 = 5243141
    const val EVENT_0X500110 = 5243152
    const val EVENT_0X500111 = 5243153
    const val EVENT_0X500112 = 5243154
    const val EVENT_0X500113 = 5243155
    const val EVENT_0X500114 = 5243156
    const val EVENT_0X500115 = 5243157
    const val EVENT_0X500116 = 5243158
    const val EVENT_0X500117 = 5243159
    const val EVENT_0X500118 = 5243160
    const val EVENT_0X500119 = 5243161
    const val EVENT_0X500120 = 5243168
    const val EVENT_0X500121 = 5243169
    /**
     * The 0x501xxx block starts at 5242880 + 4096 = 5246976, and the 0x502xxx and 0x503xxx blocks
     * follow in steps of 4096, at 5251072 and 5255168.
     */
    const val EVENT_0X501000 = 5246976
    const val EVENT_0X501002 = 5246978
    const val EVENT_0X501003 = 5246979
    const val EVENT_0X501004 = 5246980
    const val EVENT_0X501006 = 5246982
    const val EVENT_0X501007 = 5246983
    const val EVENT_0X501008 = 5246984
    const val EVENT_0X501009 = 5246985
    const val EVENT_0X501010 = 5246992
    const val EVENT_0X501011 = 5246993
    const val EVENT_0X501012 = 5246994
    const val EVENT_0X501020 = 5247008
    const val EVENT_0X501021 = 5247009
    const val EVENT_0X501022 = 5247010
    const val EVENT_0X502000 = 5251072
    const val EVENT_0X502001 = 5251073
    const val EVENT_0X503000 = 5255168
    const val EVENT_0X503001 = 5255169
    /**
     * These three sit in the 0x600000 range, here 6291456 + 8 = 6291464, and fall between 0x503001
     * and 0x503002 only by position in the listing.
     */
    const val EVENT_0X600008 = 6291464
    const val EVENT_0X600021 = 6291489
    const val EVENT_0X600023 = 6291491
    const val EVENT_0X503002 = 5255170
    const val EVENT_0X503003 = 5255171
    const val EVENT_0X503004 = 5255172
    const val EVENT_0X503005 = 5255173
    const val EVENT_0X503060 = 5255264
    const val EVENT_0X600024 = 6291492
    const val EVENT_0X600025 = 6291493
    /**
     * Names with EVENT_0X60 and five digits hold five-digit hex values: 0x60027 is 6 × 65536 + 39
     * = 393255, a far smaller number than the 0x600xxx codes above, so the two groups never share
     * a value.
     */
    const val EVENT_0X60027 = 393255
    const val EVENT_0X60028 = 393256
    const val EVENT_0X60029 = 393257
    const val EVENT_0X60030 = 393264
    const val EVENT_0X60031 = 393265
    const val EVENT_0X60032 = 393266
    const val EVENT_0X60033 = 393267
    const val EVENT_0X60034 = 393268
    const val EVENT_0X60035 = 393269
    const val EVENT_0X60036 = 393270
    const val EVENT_0X60037 = 393271
    const val EVENT_0X60038 = 393272
    const val EVENT_0X60039 = 393273
    const val EVENT_0X60040 = 393280
    const val EVENT_0X60041 = 393281
    const val EVENT_0X60042 = 393282
    const val EVENT_0X60043 = 393283
    const val EVENT_0X60044 = 393284
    const val EVENT_0X60045 = 393285
    const val EVENT_0X60046 = 393286
    const val EVENT_0X60047 = 393287
    const val EVENT_0X60048 = 393288
    const val EVENT_0X60049 = 393289
    const val EVENT_0X60050 = 393296
    const val EVENT_0X60051 = 393297
    const val EVENT_0X60052 = 393298
    const val EVENT_0X60053 = 393299
    const val EVENT_0X60054 = 393300
    const val EVENT_0X60055 = 393301
    const val EVENT_0X60056 = 393302
    const val EVENT_0X60057 = 393303
    const val EVENT_0X60058 = 393304
    const val EVENT_0X60059 = 393305
    const val EVENT_0X60060 = 393312
    const val EVENT_0X60061 = 393313
    const val EVENT_0X60062 = 393314
    const val EVENT_0X60063 = 393315
    const val EVENT_0X60064 = 393316
    const val EVENT_0X60065 = 393317
    const val EVENT_0X60066 = 393318
    const val EVENT_0X60067 = 393319
    const val EVENT_0X60068 = 393320
    const val EVENT_0X60069 = 393321
    const val EVENT_0X60070 = 393328
    const val EVENT_0X60071 = 393329
    const val EVENT_0X60072 = 393330
    const val EVENT_0X60073 = 393331
    const val EVENT_0X60074 = 393332
    const val EVENT_0X60075 = 393333
    const val EVENT_0X60076 = 393334
    const val EVENT_0X60077 = 393335
    const val EVENT_0X60078 = 393336
    const val EVENT_0X60079 = 393337
    const val EVENT_0X60080 = 393344
    const val EVENT_0X60081 = 393345
    /**
     * Each _ALIAS holds exactly the value of the constant it names, so code comparing ints treats
     * an alias and its original as the same event.
     */
    const val EVENT_0X60079_ALIAS = EVENT_0X60079
    const val EVENT_0X60080_ALIAS = EVENT_0X60080
    const val EVENT_0X60081_ALIAS = EVENT_0X60081
    const val EVENT_0X60082 = 393346
    const val EVENT_0X60083 = 393347
    const val EVENT_0X60084 = 393348
    const val EVENT_0X60085 = 393349
    const val EVENT_0X60086 = 393350
    const val EVENT_0X60087 = 393351
    const val EVENT_0X60088 = 393352
    const val EVENT_0X60089 = 393353
    const val EVENT_0X60090 = 393360
    const val EVENT_0X60091 = 393361
    const val EVENT_0X60092 = 393362
    /**
     * 0x60100 is 393216 + 256 = 393472, so the values between 0x60092 and this one have no name
     * here.
     */
    const val EVENT_0X60100 = 393472
    const val EVENT_0X60101 = 393473
    const val EVENT_0X60102 = 393474
    const val EVENT_0X60103 = 393475
    const val EVENT_0X60104 = 393476
}
