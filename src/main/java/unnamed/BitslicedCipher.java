/*
 * Implements BlockTransform as one long, branch-free sequence of bitwise AND, OR, XOR and AND-NOT
 * assignments over the numbered s-fields of a CipherState that the constructor stores by
 * reference. Every result of transform lands in that shared object's fields, so a later call on
 * the same state starts from whatever the previous call left. The only operators are &, |, ^ and
 * ~, and ~ only compiles on integral types. Each bit position of every field is therefore computed
 * independently, and one call evaluates the same circuit on every bit lane at once. Many fields
 * act first as inputs, then as scratch registers, then as outputs, so the order of the assignments
 * carries the meaning and can't be rearranged freely.
 */
package unnamed;

/**
 * Final and package-private; its only behaviour is the transform override and its only state is
 * the reference below, so two instances built over one CipherState act on the same fields.
 */
final class BitslicedCipher implements BlockTransform
{
    /**
     * The single object every transform call reads and rewrites; the reference is final, so the
     * target never changes after construction, although the fields inside it change on every call.
     */
    private final CipherState state;

    /**
     * Keeps the reference without copying it, so every call works on the caller's state object,
     * and other holders of that object see the writes. A null state is not checked here; it fails
     * with a NullPointerException on the first field access in transform.
     */
    BitslicedCipher(final CipherState state)
    {
        this.state = state;
    }

    // Runs one fixed boolean circuit over the bit slices held in the shared state, updating them in place.
    // Neither byte array is read or written.
    @Override
    public final void transform(byte[] input, byte[] output)
    {
        // Over these two steps s160 becomes s120 ^ s160 ^ s25; with bits 1, 1 and 0 in those
        // fields the lane result is 0. That value is read only by the s148 update just below,
        // before s160 is reassigned from s150 and s39.
        state.s160 = state.s120 ^ state.s160;
        state.s160 = state.s160 ^ state.s25;
        state.s148 = state.s160 ^ state.s148;
        // s121 is masked by s25 and then mixed with s150; this must come before s150 is reassigned
        // to s1 ^ s55 on the next step, because it needs the older s150.
        state.s121 = state.s25 & state.s121;
        state.s121 = state.s150 ^ state.s121;
        state.s150 = state.s1 ^ state.s55;
        state.s160 = state.s150 ^ state.s39;
        // (s39 | s150) ^ s150 reduces to s39 & ~s150: for s39 = 1 and s150 = 0 it gives 1, and
        // whenever s150 = 1 it gives 0. That bit is folded into s73.
        state.s120 = state.s39 | state.s150;
        state.s120 = state.s150 ^ state.s120;
        state.s73 = state.s120 ^ state.s73;
        // s39 | s150 is recomputed rather than reused because s120 was just overwritten with the
        // reduced form and no longer holds the OR.
        state.s120 = state.s39 | state.s150;
        // AND with a complement clears the lanes where the complemented field is set; the (~a) & b
        // form used throughout yields 1 only where a is 0 and b is 1.
        state.s120 = (~state.s63) & state.s120;
        state.s120 = state.s155 ^ state.s120;
        state.s145 = state.s120 ^ state.s145;
        // s120 starts another chain: s1 & ~s39, then ^ s55, | s63, ^ s138, | s47, and finally ^
        // s73, which by now holds the value updated a few steps earlier, not its input value.
        state.s120 = (~state.s39) & state.s1;
        state.s120 = state.s55 ^ state.s120;
        state.s120 = state.s63 | state.s120;
        state.s120 = state.s138 ^ state.s120;
        state.s120 = state.s47 | state.s120;
        state.s120 = state.s73 ^ state.s120;
        // s73 is free to reuse once its previous value has been consumed; the new chain computes
        // (~((s1 ^ s17) & s25 ^ s147) & s63) ^ s121, using the s121 set at the start of the
        // method.
        state.s73 = state.s1 ^ state.s17;
        state.s73 = state.s73 & state.s25;
        state.s73 = state.s147 ^ state.s73;
        state.s73 = (~state.s73) & state.s63;
        state.s73 = state.s121 ^ state.s73;
        // s99 and then s26 accumulate that result in place; s26 is read all through the rest of
        // the method, so every later step sees the updated value, not the input.
        state.s99 = state.s73 ^ state.s99;
        state.s26 = state.s99 ^ state.s26;
        // Two masks from s42 and the new s26: s99 = s26 & ~s42 and s73 = s42 | s26. Both are held
        // across a long stretch and read again only in the s4/s42 block far below.
        state.s99 = (~state.s42) & state.s26;
        state.s73 = state.s42 | state.s26;
        // s147 = s1 & s55 seeds several branches; it stays live until it is masked against its own
        // complement with s55 further down.
        state.s147 = state.s55 & state.s1;
        state.s138 = state.s147 & state.s63;
        state.s138 = state.s141 ^ state.s138;
        state.s138 = (~state.s47) & state.s138;
        // s135 and s70 absorb s147 in turn; s70 is then ORed with s47 and waits until it is XORed
        // with the s147 chain result in the s8 block.
        state.s135 = state.s147 ^ state.s135;
        state.s70 = state.s135 ^ state.s70;
        state.s70 = state.s47 | state.s70;
        state.s135 = (~state.s39) & state.s147;
        state.s135 = state.s150 ^ state.s135;
        state.s135 = state.s63 | state.s135;
        state.s135 = state.s160 ^ state.s135;
        // s85 takes the s135 chain value, is widened by s31 and mixed with s72, and the combined
        // value is folded into s58. After that, s85 and s72 are reused as s42 & ~s58 and s26 &
        // ~s58.
        state.s85 = state.s135 ^ state.s85;
        state.s85 = state.s85 | state.s31;
        state.s85 = state.s72 ^ state.s85;
        state.s58 = state.s85 ^ state.s58;
        state.s85 = (~state.s58) & state.s42;
        state.s72 = (~state.s58) & state.s26;
        // s135 and s91 are rebuilt from s39 and s147. s91 = s147 ^ (s147 & ~s39) reduces to s147 &
        // s39: s147 = 1 and s39 = 0 gives 1 ^ 1 = 0.
        state.s135 = state.s39 | state.s147;
        state.s135 = state.s91 ^ state.s135;
        state.s91 = (~state.s39) & state.s147;
        state.s91 = state.s147 ^ state.s91;
        state.s150 = (~state.s63) & state.s91;
        state.s150 = state.s89 ^ state.s150;
        state.s138 = state.s150 ^ state.s138;
        state.s138 = state.s138 | state.s31;
        state.s138 = state.s120 ^ state.s138;
        // s60 is updated here and becomes the main selector, together with s6, s14 and s38, for a
        // run of masks that prepare values consumed only once s30 is known.
        state.s60 = state.s138 ^ state.s60;
        state.s138 = state.s6 & state.s60;
        state.s120 = (~state.s60) & state.s6;
        state.s120 = state.s120 & state.s14;
        state.s120 = state.s60 ^ state.s120;
        state.s111 = state.s60 ^ state.s111;
        // s150 = s60 & ~s38; the next two steps AND it with s6 into both s89 and s150, so s89
        // keeps that product while s150 goes on to be XORed with s60.
        state.s150 = (~state.s38) & state.s60;
        state.s89 = state.s6 & state.s150;
        state.s150 = state.s6 & state.s150;
        state.s150 = state.s60 ^ state.s150;
        state.s161 = state.s150 ^ state.s161;
        state.s150 = (~state.s14) & state.s150;
        state.s150 = state.s60 ^ state.s150;
        // s141 = s38 & ~s60 first builds s155, then is ANDed with s6 in place, inverted against
        // s14, and combined with s111, which now holds s60 ^ its input value.
        state.s141 = (~state.s60) & state.s38;
        state.s155 = state.s6 & state.s141;
        state.s155 = state.s141 ^ state.s155;
        state.s155 = (~state.s14) & state.s155;
        state.s141 = state.s6 & state.s141;
        state.s141 = (~state.s141) & state.s14;
        state.s141 = state.s111 ^ state.s141;
        // s111 is reused twice: first as s38 | s60, later as s38 & s60. s106, s138 and s132 must
        // read the OR form before it is replaced, so these steps keep their order.
        state.s111 = state.s38 | state.s60;
        state.s106 = (~state.s111) & state.s6;
        state.s138 = state.s111 ^ state.s138;
        state.s138 = (~state.s138) & state.s14;
        state.s132 = (~state.s60) & state.s111;
        state.s132 = (~state.s132) & state.s6;
        state.s132 = state.s111 ^ state.s132;
        state.s111 = state.s38 & state.s60;
        state.s97 = state.s111 ^ state.s6;
        state.s97 = state.s14 | state.s97;
        // With s111 now s38 & s60, s60 & ~s111 reduces to s60 & ~s38; for example, s60 = 1 and s38
        // = 0 gives 1.
        state.s108 = (~state.s111) & state.s60;
        state.s110 = (~state.s108) & state.s6;
        // s66 takes s110 & s14 before s110 is widened by s14 and mixed with s159, so the order of
        // these two steps fixes which form each field keeps.
        state.s66 = state.s110 & state.s14;
        state.s110 = state.s14 | state.s110;
        state.s110 = state.s159 ^ state.s110;
        state.s108 = (~state.s108) & state.s6;
        state.s108 = state.s111 ^ state.s108;
        state.s97 = state.s108 ^ state.s97;
        // s92 uses the input s159 here, which must happen before s159 is reassigned to s38 ^ s60 a
        // few steps down.
        state.s92 = state.s111 ^ state.s92;
        state.s92 = state.s14 & state.s92;
        state.s92 = state.s159 ^ state.s92;
        state.s159 = state.s38 ^ state.s60;
        state.s136 = (~state.s159) & state.s6;
        state.s136 = state.s111 ^ state.s136;
        state.s138 = state.s136 ^ state.s138;
        state.s159 = state.s159 ^ state.s6;
        state.s66 = state.s159 ^ state.s66;
        // s157 gathers s91 (now s147 & s39), s47, s109, ~s31 and s145 and is folded into s10,
        // which later serves as a mask in the s2/s34 block.
        state.s157 = state.s91 ^ state.s157;
        state.s157 = state.s47 | state.s157;
        state.s157 = state.s109 ^ state.s157;
        state.s157 = (~state.s31) & state.s157;
        state.s157 = state.s145 ^ state.s157;
        state.s10 = state.s157 ^ state.s10;
        // s55 & ~s147 uses s147's own earlier value; the chain then ORs in s39 and mixes in s154,
        // and only afterwards is s154 rebuilt from that result.
        state.s147 = (~state.s147) & state.s55;
        state.s147 = state.s39 | state.s147;
        state.s147 = state.s154 ^ state.s147;
        state.s154 = (~state.s147) & state.s63;
        state.s154 = state.s160 ^ state.s154;
        // s64 and then s8 receive the combined chain; s8, together with s32, drives the masks
        // computed immediately after.
        state.s64 = state.s154 ^ state.s64;
        state.s147 = (~state.s63) & state.s147;
        state.s147 = state.s135 ^ state.s147;
        state.s70 = state.s147 ^ state.s70;
        state.s70 = (~state.s31) & state.s70;
        state.s70 = state.s64 ^ state.s70;
        state.s8 = state.s70 ^ state.s8;
        // Several fields receive the same product s8 & s32 or s8 & ~s32, and two receive s64 &
        // ~s24. They can't share one field, because each copy is later rewritten with different
        // partners.
        state.s70 = (~state.s32) & state.s8;
        state.s64 = state.s8 & state.s32;
        state.s147 = (~state.s24) & state.s64;
        state.s135 = (~state.s24) & state.s64;
        state.s154 = state.s8 & state.s32;
        // (s8 & ~s32) ^ s32 reduces to s8 | s32: if s32 = 1 the lane is 1, and if s32 = 0 it
        // equals s8.
        state.s160 = state.s8 & (~state.s32);
        state.s160 = state.s32 ^ state.s160;
        state.s157 = state.s8 & state.s32;
        state.s145 = state.s8 & (~state.s32);
        // s109 = s9 & ~s1 is kept for the s67 chain below, while s126 runs through s63 and s121
        // into s151 and finally into s30.
        state.s109 = (~state.s1) & state.s9;
        state.s126 = state.s109 ^ state.s126;
        state.s126 = (~state.s63) & state.s126;
        state.s126 = state.s121 ^ state.s126;
        state.s151 = state.s126 ^ state.s151;
        state.s30 = state.s151 ^ state.s30;
        // With s30 known, values prepared from s60, s6 and s14 are gated by it: s89, s132, s155
        // and s138 OR in s30 and then mix in a partner, while s161, s110 and s150 are masked by
        // ~s30.
        state.s89 = state.s30 | state.s89;
        state.s89 = state.s120 ^ state.s89;
        state.s132 = state.s30 | state.s132;
        state.s132 = state.s108 ^ state.s132;
        state.s155 = state.s30 | state.s155;
        state.s155 = state.s97 ^ state.s155;
        state.s143 = state.s30 ^ state.s143;
        // s97 = s0 | s30, and s108 = s97 & ~s30 reduces to s0 & ~s30; s0 = 1 and s30 = 0 gives 1.
        state.s97 = state.s0 | state.s30;
        state.s108 = (~state.s30) & state.s97;
        state.s120 = (~state.s108) & state.s54;
        state.s120 = state.s0 ^ state.s120;
        state.s151 = (~state.s97) & state.s54;
        state.s151 = state.s97 ^ state.s151;
        state.s126 = (~state.s97) & state.s54;
        // s121 = s0 & s30 and s81 = s0 & ~s30 each feed several copies ANDed with s54; several
        // copies are then XORed with a different partner (s0, s30, s121), so they end up holding
        // different values.
        state.s121 = state.s0 & state.s30;
        state.s91 = state.s54 & state.s121;
        state.s91 = state.s0 ^ state.s91;
        state.s159 = state.s54 & state.s121;
        state.s136 = state.s54 & state.s121;
        state.s136 = state.s30 ^ state.s136;
        state.s81 = (~state.s30) & state.s0;
        state.s126 = state.s81 ^ state.s126;
        state.s119 = state.s54 & state.s81;
        state.s77 = state.s81 ^ state.s54;
        state.s87 = state.s54 & state.s81;
        state.s87 = state.s30 ^ state.s87;
        state.s96 = state.s54 & state.s81;
        state.s163 = state.s54 & state.s81;
        state.s163 = state.s121 ^ state.s163;
        state.s81 = state.s54 & state.s81;
        // s111 still holds s38 & s60 here. Masking by ~s30 and XOR with s106, which is s6 & ~(s38
        // | s60), gives a value that is gated by s22 later.
        state.s111 = (~state.s30) & state.s111;
        state.s111 = state.s106 ^ state.s111;
        // s106 is reused as (s54 & s30) ^ s121 once its earlier value has been consumed by the
        // s111 step above.
        state.s106 = state.s54 & state.s30;
        state.s106 = state.s121 ^ state.s106;
        state.s164 = (~state.s0) & state.s30;
        state.s119 = state.s164 ^ state.s119;
        state.s164 = state.s54 & state.s164;
        state.s138 = state.s30 | state.s138;
        state.s138 = state.s141 ^ state.s138;
        state.s141 = state.s54 & state.s30;
        state.s141 = state.s0 ^ state.s141;
        state.s161 = (~state.s30) & state.s161;
        state.s161 = state.s92 ^ state.s161;
        state.s110 = (~state.s30) & state.s110;
        state.s110 = state.s66 ^ state.s110;
        // s66 = s0 ^ s30 is used in three forms: ANDed with s54 into s92, XORed into s164 and s96,
        // and finally turned into s0 ^ (s54 & ~s66).
        state.s66 = state.s0 ^ state.s30;
        state.s92 = (~state.s66) & state.s54;
        state.s164 = state.s66 ^ state.s164;
        state.s96 = state.s66 ^ state.s96;
        state.s66 = (~state.s66) & state.s54;
        state.s66 = state.s0 ^ state.s66;
        state.s150 = (~state.s30) & state.s150;
        state.s150 = state.s83 ^ state.s150;
        // s109 is carried through s67 and s122 into s95, which is gated by s33 with AND-NOT and
        // combined with s13 before being folded into s40.
        state.s67 = state.s109 ^ state.s67;
        state.s122 = state.s67 ^ state.s122;
        state.s95 = state.s122 ^ state.s95;
        state.s95 = state.s33 & (~state.s95);
        state.s95 = state.s13 ^ state.s95;
        state.s40 = state.s95 ^ state.s40;
        // s40 and s24 give two pairs of equal values: s95 and s13 hold s24 & ~s40, and s122 and
        // s67 hold s40 | s24. Each member of a pair is later combined with different values in the
        // s2 block.
        state.s95 = (~state.s40) & state.s24;
        state.s13 = (~state.s40) & state.s24;
        state.s122 = state.s40 | state.s24;
        state.s67 = state.s40 | state.s24;
        // (s17 | s1) ^ s1 reduces to s17 & ~s1: for s17 = 1 and s1 = 1 the OR is 1 and the XOR
        // clears it. The result is masked by s25, mixed with s156 and s90, gated by s33 and folded
        // into s12.
        state.s109 = state.s17 | state.s1;
        state.s109 = state.s1 ^ state.s109;
        state.s109 = state.s109 & state.s25;
        state.s109 = state.s156 ^ state.s109;
        state.s90 = state.s109 ^ state.s90;
        state.s90 = state.s33 & (~state.s90);
        state.s90 = state.s148 ^ state.s90;
        state.s12 = state.s90 ^ state.s12;
        // A separate chain from s104, s139, s56 and s124 lands in s37. It reads s2's input value,
        // since s2 is only rewritten much further down.
        state.s104 = (~state.s2) & state.s104;
        state.s104 = state.s139 ^ state.s104;
        state.s80 = state.s104 ^ state.s80;
        state.s80 = state.s56 | state.s80;
        state.s80 = state.s124 ^ state.s80;
        state.s37 = state.s80 ^ state.s37;
        // s37 now gates a bank of fields, each by AND or AND-NOT with s37 and then XOR with a
        // partner. No step here writes s37, so their order matters only where one result feeds
        // another, as s76 into s18 and s84 into s68.
        state.s68 = state.s37 & state.s68;
        state.s68 = state.s18 ^ state.s68;
        state.s68 = state.s68 | state.s61;
        state.s18 = state.s37 & state.s75;
        state.s18 = state.s65 ^ state.s18;
        state.s18 = state.s130 | state.s18;
        state.s140 = state.s37 & state.s140;
        state.s140 = state.s94 ^ state.s140;
        state.s78 = (~state.s78) & state.s37;
        state.s78 = state.s128 ^ state.s78;
        state.s74 = state.s37 & state.s74;
        state.s74 = state.s76 ^ state.s74;
        state.s74 = state.s74 | state.s61;
        state.s76 = (~state.s118) & state.s37;
        state.s76 = state.s79 ^ state.s76;
        state.s18 = state.s76 ^ state.s18;
        state.s75 = state.s37 & state.s75;
        state.s75 = state.s144 ^ state.s75;
        state.s75 = state.s130 | state.s75;
        state.s125 = state.s37 & state.s125;
        state.s125 = state.s71 ^ state.s125;
        state.s125 = (~state.s61) & state.s125;
        state.s84 = (~state.s84) & state.s37;
        state.s84 = state.s69 ^ state.s84;
        state.s68 = state.s84 ^ state.s68;
        // s16 receives s68's combined value. From here s16, s32, s8, s24 and s0 build the masks
        // that end in s84, s79, s65, s144 and s147.
        state.s16 = state.s68 ^ state.s16;
        state.s68 = state.s32 & state.s16;
        state.s157 = state.s68 ^ state.s157;
        state.s157 = state.s24 | state.s157;
        state.s84 = (~state.s68) & state.s32;
        state.s84 = (~state.s84) & state.s8;
        state.s84 = state.s68 ^ state.s84;
        state.s69 = state.s8 & state.s68;
        state.s71 = state.s8 & state.s16;
        state.s144 = (~state.s24) & state.s71;
        state.s144 = state.s160 ^ state.s144;
        state.s71 = state.s24 | state.s71;
        // s76 = (s32 & ~s16) ^ s8 is used twice below: XORed into s135 and into s145 after s145 is
        // widened by s24.
        state.s76 = (~state.s16) & state.s32;
        state.s76 = state.s76 ^ state.s8;
        state.s135 = state.s76 ^ state.s135;
        state.s135 = (~state.s0) & state.s135;
        state.s79 = (~state.s32) & state.s16;
        state.s128 = state.s8 & state.s79;
        state.s128 = state.s68 ^ state.s128;
        state.s128 = state.s24 | state.s128;
        state.s128 = state.s84 ^ state.s128;
        state.s154 = state.s79 ^ state.s154;
        state.s84 = (~state.s24) & state.s154;
        state.s84 = state.s70 ^ state.s84;
        state.s84 = (~state.s0) & state.s84;
        state.s84 = state.s144 ^ state.s84;
        // s154, widened earlier with s79, has already been copied into s84's chain; only now is it
        // complemented against s24, and later it also takes s145's result.
        state.s154 = (~state.s154) & state.s24;
        state.s154 = state.s70 ^ state.s154;
        state.s154 = state.s0 | state.s154;
        // s144 takes s79 (s16 & ~s32) masked by ~s0 before s79 itself is ORed with s24, so it sees
        // the unwidened value.
        state.s144 = (~state.s0) & state.s79;
        state.s79 = state.s79 | state.s24;
        // (s16 | s32) & ~s32 reduces to s16 & ~s32, which is stored in s94 and used for both s145
        // and s160.
        state.s68 = state.s16 | state.s32;
        state.s94 = state.s68 ^ state.s8;
        state.s157 = state.s94 ^ state.s157;
        state.s94 = (~state.s32) & state.s68;
        state.s145 = state.s94 ^ state.s145;
        state.s65 = state.s145 | state.s24;
        state.s65 = state.s64 ^ state.s65;
        state.s65 = (~state.s0) & state.s65;
        state.s145 = state.s145 | state.s24;
        state.s145 = state.s76 ^ state.s145;
        state.s154 = state.s145 ^ state.s154;
        // (s8 & ~s68) ^ s68 reduces to s8 | s68; since s68 is s16 | s32, that is s8 | s16 | s32
        // before the AND-NOT with s24.
        state.s145 = state.s8 & (~state.s68);
        state.s145 = state.s68 ^ state.s145;
        state.s145 = (~state.s145) & state.s24;
        state.s145 = state.s160 ^ state.s145;
        state.s144 = state.s145 ^ state.s144;
        // s145 is reused as s16 ^ s32 after its previous value has gone into s144; the new value
        // feeds s160, s71, s147 and s69.
        state.s145 = state.s16 ^ state.s32;
        state.s160 = state.s8 & state.s145;
        state.s160 = state.s94 ^ state.s160;
        state.s79 = state.s160 ^ state.s79;
        state.s79 = (~state.s0) & state.s79;
        state.s79 = state.s128 ^ state.s79;
        state.s71 = state.s145 ^ state.s71;
        state.s135 = state.s71 ^ state.s135;
        state.s147 = state.s145 ^ state.s147;
        state.s147 = state.s0 | state.s147;
        state.s147 = state.s157 ^ state.s147;
        state.s69 = state.s145 ^ state.s69;
        state.s69 = state.s24 & state.s69;
        state.s69 = state.s70 ^ state.s69;
        state.s65 = state.s69 ^ state.s65;
        // More pairs gated by s37 (s115 with s131, s118 with s133, s107 with s114) finish the
        // values that are folded into s75, s22 and, through s118 and s59, s52.
        state.s115 = state.s37 & state.s115;
        state.s115 = state.s131 ^ state.s115;
        state.s75 = state.s115 ^ state.s75;
        state.s118 = (~state.s118) & state.s37;
        state.s118 = state.s133 ^ state.s118;
        state.s118 = state.s118 | state.s130;
        state.s107 = (~state.s107) & state.s37;
        state.s107 = state.s114 ^ state.s107;
        state.s107 = (~state.s61) & state.s107;
        state.s107 = state.s78 ^ state.s107;
        state.s22 = state.s107 ^ state.s22;
        // The updated s22 gates the values prepared earlier from s60 and s30: each is masked by
        // s22 or ~s22, XORed with a partner, and folded into s29, s33 and s51 in turn.
        state.s111 = (~state.s111) & state.s22;
        state.s111 = state.s110 ^ state.s111;
        state.s29 = state.s111 ^ state.s29;
        state.s89 = state.s89 & state.s22;
        state.s89 = state.s150 ^ state.s89;
        state.s33 = state.s89 ^ state.s33;
        state.s132 = (~state.s132) & state.s22;
        state.s132 = state.s138 ^ state.s132;
        state.s51 = state.s132 ^ state.s51;
        state.s161 = (~state.s161) & state.s22;
        state.s161 = state.s155 ^ state.s161;
        state.s55 = state.s161 ^ state.s55;
        state.s117 = (~state.s117) & state.s37;
        state.s117 = state.s142 ^ state.s117;
        state.s118 = state.s117 ^ state.s118;
        state.s117 = state.s59 & state.s118;
        state.s117 = state.s75 ^ state.s117;
        state.s62 = state.s117 ^ state.s62;
        // s62 now selects between pairs of the s0/s30/s54 values built earlier. (~s62) & x ^ y
        // yields y where s62 is set and x ^ y where it is clear; for example, s62 = 0, x = 1 and y
        // = 0 gives 1.
        state.s117 = (~state.s62) & state.s163;
        state.s117 = state.s66 ^ state.s117;
        state.s117 = (~state.s117) & state.s38;
        state.s66 = (~state.s62) & state.s120;
        state.s66 = state.s136 ^ state.s66;
        state.s97 = (~state.s62) & state.s97;
        state.s97 = state.s91 ^ state.s97;
        state.s97 = (~state.s97) & state.s38;
        state.s87 = (~state.s62) & state.s87;
        state.s87 = state.s120 ^ state.s87;
        state.s91 = (~state.s119) & state.s62;
        state.s91 = state.s121 ^ state.s91;
        state.s151 = (~state.s62) & state.s151;
        state.s151 = state.s30 ^ state.s151;
        state.s97 = state.s151 ^ state.s97;
        // ORing with s46 forces lanes where s46 is set to 1 before the XOR with s151, so those
        // lanes of s11 take the complement of s151 there.
        state.s97 = state.s46 | state.s97;
        state.s151 = (~state.s62) & state.s120;
        state.s151 = state.s163 ^ state.s151;
        state.s151 = state.s38 & state.s151;
        state.s141 = state.s62 | state.s141;
        state.s141 = state.s77 ^ state.s141;
        state.s151 = state.s141 ^ state.s151;
        state.s97 = state.s151 ^ state.s97;
        state.s11 = state.s97 ^ state.s11;
        // s65, which held the s16/s32 product, is gated by ~s62, mixed with s154 and folded into
        // s31. s31 and s55 then yield OR, AND, XOR and both AND-NOT masks that the s39 block reads
        // below.
        state.s65 = (~state.s62) & state.s65;
        state.s65 = state.s154 ^ state.s65;
        state.s31 = state.s65 ^ state.s31;
        state.s65 = state.s31 | state.s55;
        state.s97 = (~state.s55) & state.s65;
        state.s151 = state.s55 & state.s31;
        // s55 & ~(s55 & s31) reduces to s55 & ~s31, the same value s142 receives three steps
        // later; each is rewritten differently afterwards.
        state.s141 = (~state.s151) & state.s55;
        state.s77 = (~state.s55) & state.s31;
        state.s136 = state.s31 ^ state.s55;
        state.s142 = (~state.s31) & state.s55;
        state.s96 = (~state.s62) & state.s96;
        state.s96 = state.s108 ^ state.s96;
        state.s108 = state.s62 | state.s164;
        state.s108 = state.s126 ^ state.s108;
        state.s108 = (~state.s108) & state.s38;
        state.s108 = state.s87 ^ state.s108;
        state.s84 = state.s62 | state.s84;
        state.s84 = state.s135 ^ state.s84;
        state.s84 = state.s84 ^ state.s130;
        // s135 is rebuilt from s0, s62, s163, s38, s91, s46 and s108 and folded into s9; it is
        // then reused for the s5/s51 masks.
        state.s135 = (~state.s0) & state.s62;
        state.s135 = state.s163 ^ state.s135;
        state.s135 = state.s38 & state.s135;
        state.s135 = state.s91 ^ state.s135;
        state.s135 = state.s46 | state.s135;
        state.s135 = state.s108 ^ state.s135;
        state.s9 = state.s135 ^ state.s9;
        state.s159 = (~state.s62) & state.s159;
        state.s159 = state.s81 ^ state.s159;
        state.s159 = (~state.s159) & state.s38;
        state.s159 = state.s66 ^ state.s159;
        state.s106 = state.s62 | state.s106;
        state.s106 = state.s119 ^ state.s106;
        state.s117 = state.s106 ^ state.s117;
        state.s79 = (~state.s79) & state.s62;
        state.s79 = state.s154 ^ state.s79;
        state.s27 = state.s79 ^ state.s27;
        state.s79 = (~state.s62) & state.s0;
        state.s79 = state.s143 ^ state.s79;
        state.s79 = (~state.s79) & state.s38;
        state.s144 = (~state.s62) & state.s144;
        state.s144 = state.s147 ^ state.s144;
        state.s41 = state.s144 ^ state.s41;
        // s33 and the new s41 give several equal copies of s33 & s41 and of s33 & ~s41. s106
        // becomes (s33 & ~s41) ^ s41, which equals s33 | s41, and is later masked by ~s3.
        state.s144 = state.s33 & state.s41;
        state.s147 = state.s33 & state.s41;
        state.s143 = (~state.s41) & state.s33;
        state.s154 = state.s33 & state.s41;
        state.s106 = (~state.s41) & state.s33;
        state.s106 = state.s41 ^ state.s106;
        state.s119 = state.s33 & state.s41;
        state.s66 = state.s33 & state.s41;
        // s120 combines with s62, s92, s79, ~s46 and s159 into s61; s79 then becomes s61 ^ s31 and
        // is masked by ~s23 once s23 is updated.
        state.s120 = state.s62 | state.s120;
        state.s120 = state.s92 ^ state.s120;
        state.s79 = state.s120 ^ state.s79;
        state.s79 = (~state.s46) & state.s79;
        state.s79 = state.s159 ^ state.s79;
        state.s61 = state.s79 ^ state.s61;
        state.s79 = state.s61 ^ state.s31;
        // s121 is built from s62, s164, s38, s96, s46, s117 and s59 and stays a selector for the
        // s43 block near the end.
        state.s121 = state.s62 | state.s121;
        state.s121 = state.s164 ^ state.s121;
        state.s121 = (~state.s121) & state.s38;
        state.s121 = state.s96 ^ state.s121;
        state.s121 = state.s46 | state.s121;
        state.s121 = state.s117 ^ state.s121;
        state.s121 = state.s121 ^ state.s59;
        state.s118 = state.s118 | state.s59;
        state.s118 = state.s75 ^ state.s118;
        state.s52 = state.s118 ^ state.s52;
        // (s28 | s52) is complemented, masked by s36 and XORed with s52. For s28 = 0, s52 = 0 and
        // s36 = 1 the steps give 0, then 1, then 1.
        state.s118 = state.s28 | state.s52;
        state.s118 = (~state.s118) & state.s36;
        state.s118 = state.s52 ^ state.s118;
        // s75 = s52 & ~s28, and s52 & ~s75 reduces to s52 & s28, which goes into s117.
        state.s75 = (~state.s28) & state.s52;
        state.s117 = (~state.s75) & state.s52;
        state.s96 = state.s44 | state.s117;
        state.s164 = state.s36 & state.s75;
        state.s164 = state.s75 ^ state.s164;
        // s152 and s81 read s123's older value; s123 becomes s28 ^ s52 only after both uses, and
        // moving that step up would change s152 and s81.
        state.s152 = state.s75 ^ state.s152;
        state.s152 = (~state.s44) & state.s152;
        state.s152 = state.s123 ^ state.s152;
        state.s152 = state.s6 & state.s152;
        state.s159 = state.s36 & state.s75;
        state.s129 = state.s75 ^ state.s129;
        state.s152 = state.s129 ^ state.s152;
        state.s152 = (~state.s60) & state.s152;
        state.s129 = (~state.s52) & state.s36;
        state.s102 = state.s52 ^ state.s102;
        state.s102 = (~state.s44) & state.s102;
        state.s102 = state.s52 ^ state.s102;
        state.s102 = state.s6 & state.s102;
        state.s102 = state.s118 ^ state.s102;
        state.s102 = state.s60 | state.s102;
        state.s118 = (~state.s44) & state.s52;
        state.s118 = state.s164 ^ state.s118;
        state.s118 = state.s6 & state.s118;
        state.s118 = state.s112 ^ state.s118;
        state.s118 = state.s60 | state.s118;
        // s112 = s28 & ~s52 feeds s120, s159 and s92, and then is turned in place into ~(((s36 &
        // s112) ^ s28) & s44) & s6.
        state.s112 = (~state.s52) & state.s28;
        state.s120 = (~state.s112) & state.s36;
        state.s120 = state.s52 ^ state.s120;
        state.s120 = state.s44 | state.s120;
        state.s120 = state.s159 ^ state.s120;
        state.s120 = state.s6 & state.s120;
        state.s159 = (~state.s112) & state.s36;
        state.s159 = (~state.s44) & state.s159;
        state.s92 = (~state.s44) & state.s112;
        state.s112 = state.s36 & state.s112;
        state.s112 = state.s28 ^ state.s112;
        state.s112 = state.s112 & state.s44;
        state.s112 = (~state.s112) & state.s6;
        state.s81 = state.s28 & state.s52;
        state.s135 = state.s36 & state.s81;
        state.s135 = state.s52 ^ state.s135;
        state.s135 = (~state.s44) & state.s135;
        state.s135 = state.s164 ^ state.s135;
        state.s135 = (~state.s135) & state.s6;
        state.s81 = state.s81 ^ state.s36;
        state.s81 = state.s81 & state.s44;
        state.s81 = state.s123 ^ state.s81;
        state.s81 = state.s6 & state.s81;
        state.s123 = state.s28 ^ state.s52;
        state.s164 = (~state.s123) & state.s36;
        state.s164 = state.s117 ^ state.s164;
        state.s96 = state.s164 ^ state.s96;
        state.s81 = state.s96 ^ state.s81;
        // s96 = s123 ^ s36, and s164 = s96 ^ s44, which is s28 ^ s52 ^ s36 ^ s44; both join the
        // s102 chain that ends in s3.
        state.s96 = state.s123 ^ state.s36;
        state.s164 = state.s96 ^ state.s44;
        state.s112 = state.s164 ^ state.s112;
        state.s102 = state.s112 ^ state.s102;
        // s3 takes the accumulated s102 value; s3 then masks s106, and s102 is reused as s3 & s33.
        state.s3 = state.s102 ^ state.s3;
        state.s106 = (~state.s3) & state.s106;
        state.s102 = state.s3 & state.s33;
        state.s129 = state.s123 ^ state.s129;
        state.s159 = state.s129 ^ state.s159;
        state.s135 = state.s159 ^ state.s135;
        state.s118 = state.s135 ^ state.s118;
        state.s5 = state.s118 ^ state.s5;
        // From the new s5 and s51: s118 = s5 ^ s51, s135 = s5 | s51, s159 = (s5 | s51) & ~s51 = s5
        // & ~s51 (the same as s129), s112 = s5 & s51, and s164 = s51 & ~s5. These stay untouched
        // until the s43 block.
        state.s118 = state.s5 ^ state.s51;
        state.s135 = state.s5 | state.s51;
        state.s159 = (~state.s51) & state.s135;
        state.s129 = (~state.s51) & state.s5;
        state.s112 = state.s51 & state.s5;
        state.s164 = (~state.s112) & state.s51;
        state.s117 = state.s36 & state.s123;
        state.s117 = state.s75 ^ state.s117;
        state.s92 = state.s117 ^ state.s92;
        state.s117 = state.s6 & state.s92;
        state.s117 = state.s92 ^ state.s117;
        state.s117 = state.s60 | state.s117;
        state.s117 = state.s81 ^ state.s117;
        // s23 is updated and immediately masks s79, which still holds s61 ^ s31.
        state.s23 = state.s117 ^ state.s23;
        state.s79 = (~state.s23) & state.s79;
        state.s117 = (~state.s123) & state.s36;
        state.s117 = state.s123 ^ state.s117;
        state.s117 = state.s44 | state.s117;
        state.s117 = state.s96 ^ state.s117;
        state.s120 = state.s117 ^ state.s120;
        state.s152 = state.s120 ^ state.s152;
        state.s17 = state.s152 ^ state.s17;
        state.s127 = (~state.s127) & state.s37;
        state.s127 = state.s82 ^ state.s127;
        state.s125 = state.s127 ^ state.s125;
        state.s4 = state.s125 ^ state.s4;
        // s149 reads s153's input value before s153 is reassigned to s26 & s4 on the next step.
        state.s149 = state.s4 | state.s149;
        state.s149 = state.s153 ^ state.s149;
        state.s149 = (~state.s149) & state.s12;
        state.s153 = state.s26 & state.s4;
        // s4 & ~(s26 & s4) reduces to s4 & ~s26. It is read into s127, s152 and s73 before s42 is
        // XORed into it in place.
        state.s125 = (~state.s153) & state.s4;
        state.s127 = state.s42 | state.s125;
        state.s127 = state.s153 ^ state.s127;
        state.s82 = state.s58 | state.s127;
        state.s152 = state.s58 | state.s125;
        state.s73 = state.s125 ^ state.s73;
        state.s125 = state.s125 ^ state.s42;
        state.s120 = state.s42 | state.s153;
        state.s120 = state.s4 ^ state.s120;
        state.s99 = state.s153 ^ state.s99;
        state.s99 = state.s58 | state.s99;
        state.s99 = state.s120 ^ state.s99;
        // (s42 | s153) ^ s153 reduces to s42 & ~s153, then is ORed with s58; the OR form is
        // recomputed into s117 right after.
        state.s120 = state.s42 | state.s153;
        state.s120 = state.s153 ^ state.s120;
        state.s120 = state.s58 | state.s120;
        state.s117 = state.s42 | state.s153;
        // s96 and s158 read the input s101 and s158 here, and s134 reads the input s137, before
        // those fields are reassigned from s4 a few steps later.
        state.s96 = state.s101 & state.s4;
        state.s96 = state.s158 ^ state.s96;
        state.s96 = (~state.s96) & state.s12;
        state.s123 = (~state.s42) & state.s4;
        state.s81 = state.s58 | state.s123;
        state.s81 = state.s125 ^ state.s81;
        state.s101 = (~state.s4) & state.s101;
        state.s101 = state.s137 ^ state.s101;
        state.s149 = state.s101 ^ state.s149;
        state.s158 = state.s4 | state.s158;
        state.s158 = state.s116 ^ state.s158;
        state.s116 = (~state.s4) & state.s26;
        state.s103 = state.s4 | state.s103;
        state.s103 = state.s146 ^ state.s103;
        state.s96 = state.s103 ^ state.s96;
        state.s134 = state.s134 & state.s4;
        state.s134 = state.s137 ^ state.s134;
        // s137 is reused as s26 ^ s4 only after its input value has gone into s101 and s134.
        state.s137 = state.s26 ^ state.s4;
        state.s117 = state.s137 ^ state.s117;
        state.s117 = (~state.s58) & state.s117;
        state.s103 = (~state.s42) & state.s137;
        state.s101 = state.s42 | state.s137;
        state.s101 = state.s116 ^ state.s101;
        state.s72 = state.s101 ^ state.s72;
        state.s101 = (~state.s42) & state.s137;
        state.s101 = state.s26 ^ state.s101;
        state.s98 = (~state.s4) & state.s98;
        state.s98 = state.s146 ^ state.s98;
        state.s98 = state.s12 & state.s98;
        state.s98 = state.s158 ^ state.s98;
        // s63 and s53 both take s149 combined with s98, split by s58: s63 uses ~s98 where s58 is
        // set, and s53 uses s98 where s58 is clear.
        state.s158 = (~state.s98) & state.s58;
        state.s158 = state.s149 ^ state.s158;
        state.s63 = state.s158 ^ state.s63;
        state.s98 = (~state.s58) & state.s98;
        state.s98 = state.s149 ^ state.s98;
        state.s53 = state.s98 ^ state.s53;
        // s98 and s149 keep s53 | s29, while s158 turns the same OR into (s53 | s29) ^ s29, which
        // is s53 & ~s29.
        state.s98 = state.s53 | state.s29;
        state.s149 = state.s53 | state.s29;
        state.s158 = state.s53 | state.s29;
        state.s158 = state.s29 ^ state.s158;
        state.s146 = state.s29 ^ state.s53;
        state.s100 = (~state.s4) & state.s100;
        state.s100 = state.s162 ^ state.s100;
        state.s100 = state.s12 & state.s100;
        state.s100 = state.s134 ^ state.s100;
        state.s134 = state.s58 | state.s100;
        state.s134 = state.s96 ^ state.s134;
        state.s35 = state.s134 ^ state.s35;
        // From s35 and s3: s162 = s3 & ~(s3 & ~s35) reduces to s3 & s35, the same as s116, and s92
        // = s3 | (s35 & ~s3) reduces to s3 | s35.
        state.s134 = (~state.s35) & state.s3;
        state.s162 = (~state.s134) & state.s3;
        state.s116 = state.s35 & state.s3;
        state.s125 = (~state.s3) & state.s35;
        state.s92 = state.s3 | state.s125;
        state.s75 = state.s125 & state.s11;
        state.s108 = state.s125 & state.s11;
        state.s91 = state.s35 ^ state.s3;
        state.s163 = state.s35 | state.s3;
        state.s87 = (~state.s163) & state.s11;
        state.s126 = (~state.s163) & state.s11;
        state.s161 = state.s163 & state.s11;
        // s100 takes the s12/s4 chain, is masked by s58, mixed with s96 and folded into s49, and
        // is then reused several times with s42, s26, s4 and s137.
        state.s100 = state.s100 & state.s58;
        state.s100 = state.s96 ^ state.s100;
        state.s49 = state.s100 ^ state.s49;
        state.s100 = (~state.s42) & state.s4;
        state.s100 = state.s137 ^ state.s100;
        state.s120 = state.s100 ^ state.s120;
        state.s100 = (~state.s26) & state.s4;
        state.s96 = (~state.s42) & state.s100;
        state.s96 = state.s153 ^ state.s96;
        state.s155 = (~state.s42) & state.s100;
        state.s155 = state.s100 ^ state.s155;
        state.s117 = state.s155 ^ state.s117;
        state.s100 = (~state.s42) & state.s100;
        state.s100 = state.s137 ^ state.s100;
        state.s82 = state.s100 ^ state.s82;
        state.s100 = (~state.s42) & state.s4;
        state.s100 = state.s153 ^ state.s100;
        state.s100 = (~state.s58) & state.s100;
        // s153 becomes s4 | s26 only after every read of its s26 & s4 form above.
        state.s153 = state.s4 | state.s26;
        state.s100 = state.s153 ^ state.s100;
        state.s137 = (~state.s42) & state.s153;
        state.s137 = state.s153 ^ state.s137;
        state.s137 = state.s58 & state.s137;
        state.s137 = state.s123 ^ state.s137;
        // (s42 | s153) ^ s153 reduces to s42 & ~s153; with s153 now s4 | s26, this lane is 1 only
        // where s42 is 1 and both s4 and s26 are 0.
        state.s123 = state.s42 | state.s153;
        state.s123 = state.s153 ^ state.s123;
        state.s155 = state.s58 | state.s123;
        state.s155 = state.s127 ^ state.s155;
        state.s152 = state.s123 ^ state.s152;
        state.s127 = state.s123 & state.s58;
        state.s132 = (~state.s4) & state.s153;
        state.s85 = state.s132 ^ state.s85;
        state.s127 = state.s132 ^ state.s127;
        state.s132 = state.s58 | state.s132;
        state.s132 = state.s123 ^ state.s132;
        state.s103 = state.s153 ^ state.s103;
        state.s103 = state.s58 | state.s103;
        state.s103 = state.s73 ^ state.s103;
        // s93 runs through s88 and s74 into s2; the updated s2 then builds masks with s26, s40,
        // s24, s32 and s10.
        state.s93 = (~state.s93) & state.s37;
        state.s93 = state.s88 ^ state.s93;
        state.s74 = state.s93 ^ state.s74;
        state.s2 = state.s74 ^ state.s2;
        state.s74 = (~state.s2) & state.s26;
        state.s74 = state.s2 ^ state.s74;
        // s88 = s2 ^ s40 is held while the s2/s24/s40/s32 masks are built, and is replaced by s24
        // ^ s2 only after s69 has read it.
        state.s93 = (~state.s40) & state.s2;
        state.s88 = state.s2 ^ state.s40;
        state.s73 = (~state.s24) & state.s2;
        state.s153 = state.s73 & (~state.s40);
        state.s122 = state.s73 ^ state.s122;
        state.s122 = (~state.s122) & state.s32;
        state.s73 = (~state.s10) & state.s2;
        state.s123 = state.s40 | state.s2;
        state.s138 = state.s24 & state.s2;
        state.s89 = state.s138 & (~state.s40);
        state.s153 = state.s138 ^ state.s153;
        state.s153 = state.s32 | state.s153;
        state.s123 = state.s138 ^ state.s123;
        state.s123 = state.s123 ^ state.s32;
        // s2 & ~(s24 & s2) reduces to s2 & ~s24, the base for s111, s110 and s93.
        state.s150 = state.s2 & (~state.s138);
        state.s111 = state.s40 | state.s150;
        state.s110 = (~state.s32) & state.s111;
        state.s111 = state.s111 | state.s32;
        state.s93 = state.s150 ^ state.s93;
        state.s107 = state.s138 & (~state.s32);
        state.s78 = (~state.s32) & state.s2;
        state.s114 = (~state.s2) & state.s24;
        state.s115 = (~state.s40) & state.s114;
        state.s131 = (~state.s40) & state.s114;
        state.s131 = state.s2 ^ state.s131;
        state.s131 = state.s32 & state.s131;
        state.s131 = state.s150 ^ state.s131;
        state.s95 = state.s114 ^ state.s95;
        state.s95 = (~state.s32) & state.s95;
        // s114 is reused as s24 | s2, then widened with s40 and s32; the intermediate forms go
        // into s115, s122 and s107 before being overwritten.
        state.s114 = state.s24 | state.s2;
        state.s115 = state.s114 ^ state.s115;
        state.s78 = state.s115 ^ state.s78;
        state.s115 = state.s40 | state.s114;
        state.s115 = state.s138 ^ state.s115;
        state.s115 = state.s115 | state.s32;
        state.s115 = state.s114 ^ state.s115;
        state.s114 = state.s40 | state.s114;
        state.s122 = state.s114 ^ state.s122;
        state.s107 = state.s114 ^ state.s107;
        state.s114 = state.s114 | state.s32;
        state.s138 = (~state.s40) & state.s2;
        state.s69 = (~state.s32) & state.s138;
        state.s69 = state.s88 ^ state.s69;
        state.s88 = state.s24 ^ state.s2;
        state.s70 = state.s40 | state.s88;
        state.s70 = state.s70 | state.s32;
        state.s145 = state.s40 | state.s88;
        state.s145 = state.s2 ^ state.s145;
        state.s70 = state.s145 ^ state.s70;
        state.s13 = state.s88 ^ state.s13;
        state.s114 = state.s13 ^ state.s114;
        state.s13 = (~state.s40) & state.s88;
        state.s13 = state.s32 & state.s13;
        state.s13 = state.s138 ^ state.s13;
        state.s67 = state.s88 ^ state.s67;
        state.s95 = state.s67 ^ state.s95;
        state.s89 = state.s88 ^ state.s89;
        state.s153 = state.s89 ^ state.s153;
        state.s88 = state.s88 ^ state.s40;
        state.s110 = state.s88 ^ state.s110;
        // s113 reads the input s133 and ~s37; it masks s130, which joins s140 and s59 before the
        // result is folded into s34.
        state.s113 = (~state.s37) & state.s113;
        state.s113 = state.s133 ^ state.s113;
        state.s130 = (~state.s130) & state.s113;
        state.s130 = state.s140 ^ state.s130;
        state.s140 = state.s59 & state.s130;
        state.s140 = state.s18 ^ state.s140;
        state.s34 = state.s140 ^ state.s34;
        // The updated s34 gates the s4/s42 values prepared above. s34 and s2 then produce a fresh
        // bank with s26, s10, s86 and s105.
        state.s103 = state.s34 | state.s103;
        state.s103 = state.s85 ^ state.s103;
        state.s132 = (~state.s34) & state.s132;
        state.s132 = state.s127 ^ state.s132;
        state.s132 = (~state.s132) & state.s50;
        state.s127 = state.s26 & state.s34;
        state.s85 = (~state.s10) & state.s127;
        // s140 = s34 | s2, and s140 & ~s2 reduces to s34 & ~s2; three fields receive ~s133 & s26
        // at once and then go separate ways.
        state.s140 = state.s34 | state.s2;
        state.s113 = state.s140 | state.s10;
        state.s133 = (~state.s2) & state.s140;
        state.s88 = (~state.s133) & state.s26;
        state.s89 = (~state.s133) & state.s26;
        state.s133 = (~state.s133) & state.s26;
        state.s133 = state.s2 ^ state.s133;
        state.s133 = (~state.s10) & state.s133;
        state.s67 = (~state.s140) & state.s26;
        state.s67 = state.s10 | state.s67;
        // s138 = s2 & s34, so s2 & ~s138 in s157 reduces to s2 & ~s34, which stays unchanged until
        // the chain that ends in s45.
        state.s138 = state.s2 & state.s34;
        state.s89 = state.s138 ^ state.s89;
        state.s145 = (~state.s10) & state.s89;
        state.s157 = state.s2 & (~state.s138);
        state.s71 = state.s26 & state.s138;
        state.s71 = state.s138 ^ state.s71;
        state.s113 = state.s71 ^ state.s113;
        state.s152 = (~state.s34) & state.s152;
        state.s152 = state.s81 ^ state.s152;
        state.s152 = (~state.s152) & state.s50;
        state.s152 = state.s103 ^ state.s152;
        // s47 is updated and masks s65 into s152; both take part in the s39 block below.
        state.s47 = state.s152 ^ state.s47;
        state.s152 = state.s47 & state.s65;
        state.s101 = (~state.s34) & state.s101;
        state.s101 = state.s137 ^ state.s101;
        state.s101 = (~state.s101) & state.s50;
        state.s137 = (~state.s2) & state.s34;
        state.s103 = state.s26 & state.s137;
        state.s103 = state.s138 ^ state.s103;
        state.s85 = state.s103 ^ state.s85;
        state.s85 = state.s86 & state.s85;
        state.s85 = state.s113 ^ state.s85;
        state.s85 = (~state.s105) & state.s85;
        state.s103 = state.s86 & state.s103;
        state.s113 = state.s26 & state.s137;
        state.s113 = state.s140 ^ state.s113;
        state.s113 = state.s113 | state.s10;
        state.s113 = state.s74 ^ state.s113;
        state.s113 = (~state.s113) & state.s86;
        state.s96 = state.s34 | state.s96;
        state.s96 = state.s120 ^ state.s96;
        state.s101 = state.s96 ^ state.s101;
        state.s21 = state.s101 ^ state.s21;
        // s96 and s101 both get ~(s5 ^ s21) & s29, and (s21 & ~s5) ^ s5 reduces to s5 | s21 in
        // s120.
        state.s101 = state.s5 ^ state.s21;
        state.s96 = (~state.s101) & state.s29;
        state.s101 = (~state.s101) & state.s29;
        state.s120 = state.s21 & (~state.s5);
        state.s120 = state.s5 ^ state.s120;
        state.s74 = (~state.s34) & state.s26;
        state.s74 = state.s138 ^ state.s74;
        state.s145 = state.s74 ^ state.s145;
        state.s145 = (~state.s145) & state.s86;
        state.s74 = (~state.s34) & state.s26;
        state.s74 = state.s2 ^ state.s74;
        state.s74 = (~state.s10) & state.s74;
        state.s74 = state.s89 ^ state.s74;
        state.s74 = state.s86 & state.s74;
        state.s89 = (~state.s34) & state.s2;
        state.s138 = (~state.s89) & state.s26;
        state.s138 = state.s34 ^ state.s138;
        state.s138 = state.s138 | state.s10;
        state.s140 = state.s89 ^ state.s26;
        state.s81 = state.s10 & state.s140;
        state.s81 = state.s127 ^ state.s81;
        state.s81 = state.s86 & state.s81;
        state.s127 = (~state.s10) & state.s140;
        state.s73 = state.s140 ^ state.s73;
        state.s74 = state.s73 ^ state.s74;
        state.s74 = (~state.s105) & state.s74;
        state.s89 = state.s26 & state.s89;
        state.s138 = state.s89 ^ state.s138;
        state.s138 = state.s86 & state.s138;
        // s89 = s34 ^ s2 is kept to the end of the method and feeds s73, s127, s67 and finally the
        // s45 chain.
        state.s89 = state.s34 ^ state.s2;
        state.s73 = (~state.s89) & state.s26;
        state.s73 = state.s137 ^ state.s73;
        state.s73 = state.s10 & state.s73;
        state.s73 = state.s71 ^ state.s73;
        state.s73 = (~state.s73) & state.s86;
        state.s127 = state.s89 ^ state.s127;
        state.s81 = state.s127 ^ state.s81;
        state.s81 = state.s81 | state.s105;
        state.s127 = state.s89 ^ state.s10;
        state.s145 = state.s127 ^ state.s145;
        state.s74 = state.s145 ^ state.s74;
        // s39 is updated; with s31, s47, s63, s61, s55 and s23 it builds s152, s145, s127, s64,
        // s65, s80, s97, s137, s160, s142 and s71.
        state.s39 = state.s74 ^ state.s39;
        state.s74 = state.s39 | state.s31;
        state.s74 = (~state.s47) & state.s74;
        state.s145 = (~state.s39) & state.s31;
        state.s152 = state.s145 ^ state.s152;
        state.s152 = (~state.s152) & state.s63;
        state.s145 = state.s39 | state.s31;
        state.s145 = state.s65 ^ state.s145;
        state.s127 = state.s145 & state.s47;
        state.s145 = state.s145 & state.s47;
        state.s71 = state.s39 | state.s31;
        state.s71 = state.s151 ^ state.s71;
        state.s137 = (~state.s71) & state.s47;
        state.s136 = state.s39 | state.s136;
        state.s136 = state.s31 ^ state.s136;
        // (s61 & ~s39) ^ s61 reduces to s61 & s39: s61 = 1 and s39 = 0 gives 1 ^ 1 = 0.
        state.s128 = (~state.s39) & state.s61;
        state.s128 = state.s61 ^ state.s128;
        state.s160 = (~state.s31) & state.s128;
        state.s94 = (~state.s23) & state.s128;
        state.s68 = (~state.s39) & state.s65;
        state.s68 = state.s97 ^ state.s68;
        state.s145 = state.s68 ^ state.s145;
        state.s145 = (~state.s145) & state.s63;
        // (s39 | s61) ^ s61 reduces to s39 & ~s61; s76 and s68 both take that value ANDed with
        // s31.
        state.s68 = state.s39 | state.s61;
        state.s68 = state.s61 ^ state.s68;
        state.s76 = state.s68 & state.s31;
        state.s68 = state.s68 & state.s31;
        state.s64 = state.s39 | state.s141;
        state.s80 = state.s47 | state.s64;
        state.s80 = state.s71 ^ state.s80;
        state.s152 = state.s80 ^ state.s152;
        state.s127 = state.s64 ^ state.s127;
        state.s127 = state.s63 & (~state.s127);
        state.s141 = state.s39 | state.s141;
        state.s141 = state.s65 ^ state.s141;
        state.s137 = state.s141 ^ state.s137;
        state.s64 = (~state.s39) & state.s31;
        state.s64 = state.s142 ^ state.s64;
        state.s64 = (~state.s47) & state.s64;
        state.s64 = state.s141 ^ state.s64;
        state.s64 = state.s63 & state.s64;
        // Unary ~ binds tighter than &, so s77 & ~s39 is the same AND-NOT form written elsewhere
        // as (~s39) & s77.
        state.s80 = state.s77 & ~state.s39;
        state.s80 = state.s55 ^ state.s80;
        state.s74 = state.s80 ^ state.s74;
        state.s145 = state.s74 ^ state.s145;
        state.s74 = state.s77 & ~state.s39;
        state.s71 = state.s39 | state.s61;
        state.s71 = (~state.s71) & state.s31;
        state.s71 = state.s23 | state.s71;
        state.s124 = state.s39 | state.s65;
        state.s56 = state.s39 | state.s97;
        state.s56 = state.s151 ^ state.s56;
        state.s56 = (~state.s56) & state.s47;
        state.s56 = state.s124 ^ state.s56;
        state.s64 = state.s56 ^ state.s64;
        state.s65 = state.s65 ^ state.s39;
        state.s65 = state.s65 & state.s47;
        state.s56 = state.s39 | state.s97;
        state.s56 = state.s97 ^ state.s56;
        state.s65 = state.s56 ^ state.s65;
        state.s65 = state.s63 & state.s65;
        state.s124 = state.s56 & ~state.s47;
        state.s124 = state.s141 ^ state.s124;
        state.s127 = state.s124 ^ state.s127;
        state.s77 = state.s77 & ~state.s39;
        state.s77 = state.s151 ^ state.s77;
        state.s151 = (~state.s77) & state.s47;
        state.s151 = state.s136 ^ state.s151;
        state.s136 = state.s39 | state.s55;
        state.s136 = (~state.s136) & state.s47;
        state.s136 = state.s80 ^ state.s136;
        state.s65 = state.s136 ^ state.s65;
        state.s136 = state.s39 | state.s61;
        state.s80 = (~state.s39) & state.s47;
        state.s80 = state.s74 ^ state.s80;
        state.s80 = state.s63 & (~state.s80);
        state.s80 = state.s151 ^ state.s80;
        // s151 is reused as s61 ^ s39, mixed into s160 and ORed with s23, and then combined into
        // s142.
        state.s151 = state.s61 ^ state.s39;
        state.s160 = state.s151 ^ state.s160;
        state.s160 = state.s23 | state.s160;
        state.s97 = state.s97 ^ state.s39;
        state.s97 = state.s97 & state.s47;
        state.s97 = state.s56 ^ state.s97;
        state.s97 = state.s63 & ~state.s97;
        state.s97 = state.s137 ^ state.s97;
        state.s137 = state.s142 ^ state.s39;
        state.s137 = (~state.s137) & state.s47;
        state.s137 = state.s77 ^ state.s137;
        state.s137 = state.s63 & state.s137;
        state.s142 = state.s142 & ~state.s39;
        state.s142 = state.s31 ^ state.s142;
        state.s142 = (~state.s142) & state.s47;
        state.s137 = state.s142 ^ state.s137;
        state.s142 = state.s61 & ~state.s39;
        state.s142 = state.s31 | state.s142;
        state.s142 = state.s151 ^ state.s142;
        state.s142 = state.s23 | state.s142;
        // s88, s67 and s113 finish the s10/s26 combinations; s138 and s81 carry them into s43.
        state.s88 = state.s89 ^ state.s88;
        state.s67 = state.s88 ^ state.s67;
        state.s113 = state.s67 ^ state.s113;
        state.s67 = state.s10 & state.s89;
        state.s67 = state.s140 ^ state.s67;
        state.s138 = state.s67 ^ state.s138;
        state.s81 = state.s138 ^ state.s81;
        state.s43 = state.s81 ^ state.s43;
        // s43 and the s5/s51 masks, together with s121, s35 and s27, build the values folded into
        // s46, s6 and s20.
        state.s81 = state.s135 & ~state.s43;
        state.s138 = (~state.s43) & state.s135;
        state.s138 = state.s159 ^ state.s138;
        state.s67 = state.s121 & state.s138;
        state.s140 = (~state.s43) & state.s112;
        state.s140 = state.s121 & state.s140;
        state.s88 = (~state.s43) & state.s129;
        state.s88 = state.s164 ^ state.s88;
        state.s88 = state.s35 & ~state.s88;
        state.s77 = state.s43 | state.s5;
        state.s77 = state.s51 ^ state.s77;
        state.s77 = state.s121 & state.s77;
        state.s56 = state.s5 & ~state.s43;
        state.s56 = state.s51 ^ state.s56;
        state.s74 = state.s5 & ~state.s43;
        state.s74 = state.s135 ^ state.s74;
        state.s74 = state.s121 & state.s74;
        state.s124 = state.s5 & ~state.s43;
        state.s124 = state.s159 ^ state.s124;
        state.s74 = state.s124 ^ state.s74;
        state.s74 = state.s35 & ~state.s74;
        state.s124 = state.s43 | state.s112;
        state.s141 = state.s121 & ~state.s124;
        state.s104 = state.s129 ^ state.s43;
        state.s140 = state.s104 ^ state.s140;
        state.s104 = state.s135 & ~state.s43;
        state.s104 = state.s5 ^ state.s104;
        state.s104 = state.s104 | state.s121;
        state.s104 = state.s56 ^ state.s104;
        state.s139 = state.s118 ^ state.s43;
        state.s139 = state.s121 & state.s139;
        state.s139 = state.s81 ^ state.s139;
        state.s139 = state.s35 & ~state.s139;
        state.s139 = state.s104 ^ state.s139;
        state.s104 = state.s43 | state.s118;
        state.s104 = state.s121 & state.s104;
        state.s104 = state.s138 ^ state.s104;
        state.s88 = state.s104 ^ state.s88;
        state.s104 = state.s5 & ~state.s43;
        state.s104 = state.s118 ^ state.s104;
        state.s104 = state.s121 & ~state.s104;
        state.s129 = state.s129 & ~state.s43;
        state.s129 = state.s135 ^ state.s129;
        state.s135 = state.s43 | state.s5;
        state.s135 = state.s112 ^ state.s135;
        state.s135 = state.s135 | state.s121;
        state.s135 = state.s124 ^ state.s135;
        state.s135 = state.s35 & state.s135;
        state.s135 = state.s140 ^ state.s135;
        // s27 & ~x clears the lanes where s27 is 0 and keeps ~x elsewhere; that result is folded
        // with s74 and then XORed with s86 in s135.
        state.s135 = state.s27 & ~state.s135;
        state.s159 = state.s43 | state.s159;
        state.s159 = state.s112 ^ state.s159;
        state.s67 = state.s159 ^ state.s67;
        state.s159 = state.s164 ^ state.s43;
        state.s140 = state.s121 & state.s159;
        state.s140 = state.s56 ^ state.s140;
        state.s56 = state.s159 ^ state.s121;
        state.s74 = state.s56 ^ state.s74;
        state.s135 = state.s74 ^ state.s135;
        state.s135 = state.s135 ^ state.s86;
        state.s159 = state.s121 & ~state.s159;
        state.s159 = state.s129 ^ state.s159;
        state.s159 = state.s35 & state.s159;
        state.s159 = state.s164 ^ state.s159;
        state.s159 = state.s27 & ~state.s159;
        state.s164 = state.s5 & ~state.s43;
        state.s164 = state.s5 ^ state.s164;
        state.s104 = state.s164 ^ state.s104;
        state.s104 = state.s35 & ~state.s104;
        state.s104 = state.s67 ^ state.s104;
        state.s159 = state.s104 ^ state.s159;
        state.s46 = state.s159 ^ state.s46;
        state.s159 = state.s43 | state.s51;
        state.s159 = state.s112 ^ state.s159;
        state.s77 = state.s159 ^ state.s77;
        state.s77 = state.s35 & ~state.s77;
        state.s77 = state.s140 ^ state.s77;
        state.s77 = state.s77 & state.s27;
        state.s77 = state.s139 ^ state.s77;
        state.s6 = state.s77 ^ state.s6;
        state.s77 = state.s43 | state.s5;
        state.s141 = state.s77 ^ state.s141;
        state.s118 = state.s118 & ~state.s43;
        state.s118 = state.s35 & state.s118;
        state.s118 = state.s141 ^ state.s118;
        state.s118 = state.s27 & state.s118;
        state.s118 = state.s88 ^ state.s118;
        state.s20 = state.s118 ^ state.s20;
        // s89 still holds s34 ^ s2; masked by s26 and mixed with s157 (s2 & ~s34), it closes the
        // chain that ends in s45.
        state.s89 = state.s26 & state.s89;
        state.s89 = state.s157 ^ state.s89;
        state.s103 = state.s89 ^ state.s103;
        state.s103 = state.s105 | state.s103;
        state.s103 = state.s113 ^ state.s103;
        state.s45 = state.s103 ^ state.s45;
        // (s53 | s45 | s29) ^ s29 reduces to (s53 | s45) & ~s29 in s113, (s53 | s45) ^ s45 reduces
        // to s53 & ~s45 in s89, and s157 gets s45 & ~s53. These are the method's last writes and
        // are left in state for the next reader.
        state.s103 = state.s45 | state.s29;
        state.s113 = state.s53 | state.s103;
        state.s113 = state.s29 ^ state.s113;
        state.s89 = state.s53 | state.s45;
        state.s89 = state.s45 ^ state.s89;
        state.s157 = state.s45 & ~state.s53;
    }
}
