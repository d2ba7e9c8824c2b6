/*
 * Holds the working words of two bitsliced block transforms as package-private int fields with no
 * methods, so the transforms read and write them directly instead of indexing arrays. Java starts
 * each field at zero, and a field keeps whatever the last call left in it. A word read before it
 * is written in a call therefore sees that earlier value.
 */
package unnamed;

/**
 * The words that BitSliceMixer and BitslicedCipher rewrite in place: one int for each field they
 * read or write, every bit of it a lane of its own. Both transforms built over one instance share
 * these words.
 */
final class CipherState {
    // BitSliceMixer's words
    int w0, w1, w2, w3, w4, w5, w6, w7, w8, w10, w11, w12, w13, w14, w15, w17;
    /**
     * With bit lanes, one int carries up to 32 independent one-bit values, one per lane.
     */
    int w18, w19, w20, w21, w23, w24, w26, w27, w28, w29, w30, w31, w33, w34, w35, w36;
    int w37, w38, w39, w40, w41, w42, w43, w44, w45, w47, w48, w49, w50, w51, w52, w53;
    int w55, w56, w57, w58, w60, w63, w64, w65, w66, w67, w68, w69, w70, w71, w72, w73;
    int w74, w76, w78, w81, w82, w83, w84, w85, w86, w87, w88, w89, w90, w91, w92, w93;
    int w94, w95, w96, w97, w98, w99, w100, w101, w102, w104, w105, w108, w109, w110, w111, w112;
    int w113, w114, w115, w117, w118, w119, w121, w122, w123, w124, w125, w126, w127, w128, w130, w131;
    int w132, w133, w134, w135, w136, w137, w138, w139, w140, w141, w142, w143, w144, w146, w147, w148;
    int w149, w150, w151, w153, w154, w155, w156, w157, w158, w160, w161, w162, w163, w164, w165, w166;
    int w167, w168, w171, w172, w173, w174, w175, w176, w177, w178, w179, w180, w181, w182, w183, w184;
    int w185, w186, w187;

    // BitslicedCipher's words
    int s0, s1, s2, s3, s4, s5, s6, s8, s9, s10, s11, s12, s13, s14, s16, s17;
    /**
     * These have no accessors: BitslicedCipher reads and writes them directly, and any transform
     * holding the same instance sees the changes at once.
     */
    int s18, s20, s21, s22, s23, s24, s25, s26, s27, s28, s29, s30, s31, s32, s33, s34;
    int s35, s36, s37, s38, s39, s40, s41, s42, s43, s44, s45, s46, s47, s49, s50, s51;
    int s52, s53, s54, s55, s56, s58, s59, s60, s61, s62, s63, s64, s65, s66, s67, s68;
    int s69, s70, s71, s72, s73, s74, s75, s76, s77, s78, s79, s80, s81, s82, s83, s84;
    int s85, s86, s87, s88, s89, s90, s91, s92, s93, s94, s95, s96, s97, s98, s99, s100;
    int s101, s102, s103, s104, s105, s106, s107, s108, s109, s110, s111, s112, s113, s114, s115, s116;
    int s117, s118, s119, s120, s121, s122, s123, s124, s125, s126, s127, s128, s129, s130, s131, s132;
    int s133, s134, s135, s136, s137, s138, s139, s140, s141, s142, s143, s144, s145, s146, s147, s148;
    int s149, s150, s151, s152, s153, s154, s155, s156, s157, s158, s159, s160, s161, s162, s163, s164;
}
