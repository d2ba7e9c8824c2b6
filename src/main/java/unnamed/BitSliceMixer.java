/*
 * Runs one fixed boolean network over the numbered word fields of a CipherState and rewrites them
 * in place. Only AND, OR, XOR and NOT are used, so each bit position of the words is an
 * independent lane computed by the same formula. The class holds the state object given to its
 * constructor, and transform reads and writes only that object. Control is one straight sequence:
 * a group of steps builds a term, XORs it into a word that already held a value, and that new word
 * then acts as the selector for the next group. Temporaries reuse the same fields, so the order of
 * the statements is part of the algorithm.
 */
package unnamed;

/**
 * Holds no data of its own beyond the state reference. Two instances built over one CipherState
 * act on the same words, so their transform calls are not independent.
 */
final class BitSliceMixer implements BlockTransform {
    /**
     * Assigned once and shared with whoever created it. Every field written by transform is
     * visible to them afterwards and to any later transform over the same state.
     */
    private final CipherState state;

    /**
     * Stores the reference as given. With null, construction succeeds and the first transform call
     * throws NullPointerException at its first field access.
     */
    BitSliceMixer(CipherState state) {
        this.state = state;
    }

    // Evaluates one fixed bitsliced boolean circuit over the shared state words; the byte arrays are not read or written here.
    @Override
    public final void transform(byte[] input, byte[] output) {
        // Gives w1 = (((w26 & w66) ^ w139) | w42) & ~w124 in each lane. With w26=1, w66=0, w139=1,
        // w42=0 and w124=0, a lane goes 0, then 1, stays 1 after the OR and survives the mask. Any
        // lane where w124 is 1 ends as 0 whatever the rest holds. w66, w139 and w124 are read here
        // before later steps overwrite or update them.
        state.w1 = state.w26 & state.w66;	state.w1 = state.w139 ^ state.w1;	state.w1 = state.w1 | state.w42;	state.w1 = state.w1 & ~state.w124;
        // w144 is XORed with w50 ^ (w26 & ~w4) rather than replaced, so its incoming value carries
        // into w1. That w1 is consumed when w139 is rebuilt after w34 changes.
        state.w177 = state.w26 & ~state.w4;	state.w177 = state.w50 ^ state.w177;	state.w144 = state.w177 ^ state.w144;	state.w1 = state.w144 ^ state.w1;
        // Uses the incoming w181 as the mask before w181 is reused as a temporary further down.
        // Moving this step after those reuses would mask with a different value.
        state.w181 = state.w26 & ~state.w181;
        state.w181 = state.w184 ^ state.w181;
        // Two chained XOR updates: w138 becomes w181 ^ its old value, and w174 then absorbs that
        // result, so w174 picks up both the new term and the old w138.
        state.w138 = state.w181 ^ state.w138;
        state.w174 = state.w138 ^ state.w174;
        // w138 is free again once w174 holds its value, so it is reused as a temporary. w100 is
        // updated first, which means w148 absorbs (w66 ^ (w26 & ~w4)) ^ old w100.
        state.w138 = state.w26 & ~state.w4;	state.w138 = state.w66 ^ state.w138;	state.w100 = state.w138 ^ state.w100;	state.w148 = state.w100 ^ state.w148;
        state.w100 = state.w26 & ~state.w50;	state.w44 = state.w100 ^ state.w44;	state.w64 = state.w44 ^ state.w64;
        // w139 is replaced by w180 ^ (w26 & old w139) and XORed into w168. It is then narrowed by
        // w42 and offset by w71 for its later update gated by w34.
        state.w139 = state.w26 & state.w139;	state.w139 = state.w180 ^ state.w139;	state.w168 = state.w139 ^ state.w168;
        state.w139 = state.w42 & state.w139;	state.w139 = state.w71 ^ state.w139;
        // Folds to w186 = w168 ^ (w124 | (w127 ^ (w42 & ~(w186 ^ w26)))), using the incoming w186.
        // Where w124 is 1 the OR forces 1, so the lane becomes the complement of w168. Elsewhere
        // w42 decides whether the masked term reaches the XOR.
        state.w186 = state.w186 ^ state.w26;	state.w186 = state.w42 & ~state.w186;	state.w186 = state.w127 ^ state.w186;	state.w186 = state.w124 | state.w186;	state.w186 = state.w168 ^ state.w186;
        // This chain leaves w5 equal to the XOR of the incoming w5, w82, w101, w128 and w122, and
        // each intermediate word keeps its partial sum. The new w5 is the selector for most of the
        // following steps and is replaced only much later.
        state.w128 = state.w122 ^ state.w128;
        state.w101 = state.w128 ^ state.w101;
        state.w82 = state.w101 ^ state.w82;
        state.w5 = state.w82 ^ state.w5;
        // w101 and w128 read w82 while it is still w21 | w5. Only afterwards is w82 narrowed to
        // drop w37, so reordering these steps changes three results.
        state.w82 = state.w21 | state.w5;
        state.w101 = state.w37 | state.w82;
        state.w128 = state.w82 & ~state.w21;
        state.w82 = state.w82 & ~state.w37;
        state.w82 = state.w5 ^ state.w82;
        // w122 = w5 & w21 feeds several terms. w37 | w122 is computed three times because each
        // copy is consumed or overwritten in place before the next one is needed.
        state.w122 = state.w5 & state.w21;
        state.w168 = state.w37 | state.w122;
        state.w168 = state.w128 ^ state.w168;
        state.w165 = state.w168 ^ state.w165;
        state.w128 = state.w37 | state.w122;
        // w122 ^ (w37 | w122) reduces to w37 & ~w122. A lane with w37=1 and w122=0 gives 1, and
        // any lane with w122=1 gives 0.
        state.w128 = state.w122 ^ state.w128;
        state.w127 = state.w122 & ~state.w37;
        state.w71 = state.w37 | state.w122;
        state.w71 = state.w29 & state.w71;
        state.w180 = state.w122 & ~state.w37;
        // Together with the previous step this is w29 & ~(w122 & w37). Since w122 is w5 & w21
        // here, it equals w29 & ~(w5 & w21 & w37). A lane with w29=1 and w5, w21 and w37 all 1
        // gives 0; any other lane with w29=1 gives 1.
        state.w180 = state.w122 ^ state.w180;		state.w180 = state.w29 & ~state.w180;
        // w122 is reassigned to w154 & ~w5 because the old w5 & w21 value has been fully consumed.
        // The steps down to w177 form a second sub-network over w5, w33, w121, w154 and w51.
        state.w122 = state.w154 & ~state.w5;
        state.w49 = state.w122 ^ state.w49;
        state.w49 = state.w121 | state.w49;
        state.w44 = state.w33 & ~state.w122;
        state.w44 = state.w122 ^ state.w44;
        state.w44 = state.w44 & ~state.w121;
        state.w100 = state.w33 & ~state.w122;
        state.w100 = state.w5 ^ state.w100;
        state.w49 = state.w100 ^ state.w49;
        // Recomputes w33 & ~w122 because w100 was turned into w5 ^ that term and then consumed.
        // The fields double as scratch, so a value needed twice is rebuilt rather than kept.
        state.w100 = state.w33 & ~state.w122;
        // w5 | (w154 & ~w5) equals w5 | w154. w28 takes that value by XOR, and w181 takes its XOR
        // with w33.
        state.w138 = state.w5 | state.w122;
        state.w66 = state.w138 & ~state.w121;
        state.w28 = state.w138 ^ state.w28;
        state.w181 = state.w138 ^ state.w33;
        state.w138 = state.w33 & state.w138;
        state.w138 = state.w122 ^ state.w138;
        state.w184 = state.w138 & ~state.w121;
        state.w144 = state.w33 & ~state.w5;
        state.w177 = state.w121 | state.w144;
        state.w177 = state.w181 ^ state.w177;
        state.w177 = state.w51 | state.w177;
        // w181 now holds w5 ^ w21, the difference mask used by the next group together with w29,
        // w37 and w84.
        state.w181 = state.w5 ^ state.w21;
        state.w52 = state.w181 & ~state.w37;
        state.w52 = state.w5 ^ state.w52;
        state.w166 = state.w29 & ~state.w181;
        state.w166 = state.w82 ^ state.w166;
        state.w166 = state.w84 & ~state.w166;
        state.w101 = state.w181 ^ state.w101;
        state.w101 = state.w29 & ~state.w101;
        state.w101 = state.w52 ^ state.w101;
        state.w52 = state.w181 & ~state.w37;
        state.w52 = state.w21 ^ state.w52;
        state.w82 = state.w29 & ~state.w52;
        state.w82 = state.w5 ^ state.w82;
        state.w82 = state.w84 & state.w82;
        state.w82 = state.w165 ^ state.w82;
        state.w52 = state.w29 & ~state.w52;
        state.w52 = state.w128 ^ state.w52;
        state.w52 = state.w84 & ~state.w52;
        state.w128 = state.w29 & ~state.w181;
        state.w128 = state.w168 ^ state.w128;
        state.w128 = state.w84 & state.w128;
        state.w128 = state.w101 ^ state.w128;
        // w101 must read w128 before the following AND narrows it. From the same value they become
        // w121 | w128 and w121 & w128.
        state.w101 = state.w121 | state.w128;
        state.w128 = state.w128 & state.w121;
        state.w127 = state.w181 ^ state.w127;		state.w180 = state.w127 ^ state.w180;
        state.w166 = state.w180 ^ state.w166;		state.w180 = state.w121 | state.w166;	state.w180 = state.w82 ^ state.w180;
        // w108 is updated by XOR. w180 is then rebuilt as w93 ^ the new w108, replacing the masked
        // term it carried into w166.
        state.w108 = state.w180 ^ state.w108;		state.w180 = state.w93 ^ state.w108;
        state.w166 = state.w121 & state.w166;		state.w166 = state.w82 ^ state.w166;
        // Updates w164, which then masks the steps down to the w83 update. The incoming w119 and
        // w131 are both read here before each is reused.
        state.w164 = state.w166 ^ state.w164;		state.w119 = state.w164 & state.w119;	state.w119 = state.w131 ^ state.w119;
        state.w41 = state.w119 ^ state.w41;		state.w119 = state.w164 ^ state.w38;	state.w131 = state.w38 & state.w164;
        // The incoming w6 is read as a mask before w6 is overwritten with w38 & ~w164 on the next
        // step. w173 receives the same value, since its old value was consumed here.
        state.w6 = state.w164 & ~state.w6;		state.w6 = state.w173 ^ state.w6;	state.w84 = state.w6 ^ state.w84;
        state.w6 = state.w38 & ~state.w164;
        state.w173 = state.w38 & ~state.w164;
        state.w58 = state.w164 & ~state.w58;
        state.w58 = state.w172 ^ state.w58;
        state.w31 = state.w58 ^ state.w31;
        // w83 is updated in place to ((old w83 & ~w164) ^ w172) ^ w154. At this point w172 and
        // w154 still hold their incoming values; both are overwritten later.
        state.w58 = state.w38 & state.w164;		state.w83 = state.w83 & ~state.w164;	state.w83 = state.w172 ^ state.w83;
        state.w83 = state.w83 ^ state.w154;
        state.w71 = state.w127 ^ state.w71;
        // w34 ends as its incoming value XORed with w101, which itself absorbed w52 and w71. The
        // new w34 masks the next four updates, each of the form other ^ (w34 & x) or other ^ (w34
        // & ~x), so lanes where w34 is 0 take the other operand unchanged.
        state.w52 = state.w71 ^ state.w52;		state.w101 = state.w52 ^ state.w101;		state.w34 = state.w101 ^ state.w34;
        state.w148 = state.w34 & state.w148;		state.w148 = state.w68 ^ state.w148;
        state.w161 = state.w148 ^ state.w161;		state.w174 = state.w34 & state.w174;		state.w174 = state.w186 ^ state.w174;
        state.w7 = state.w174 ^ state.w7;		state.w64 = state.w34 & ~state.w64;		state.w64 = state.w74 ^ state.w64;
        // w47 & w31 is written to four fields because each copy is changed separately before being
        // read: XORed with w39, w155, w167 or a term built from w100. One shared field could not
        // hold all four results.
        state.w47 = state.w64 ^ state.w47;		state.w64 = state.w47 & state.w31;		state.w74 = state.w47 & state.w31;	state.w174 = state.w47 & state.w31;
        state.w186 = state.w47 & state.w31;		state.w139 = state.w34 & ~state.w139;		state.w139 = state.w1 ^ state.w139;
        // w21 is updated, and w139 is reused for w84 | the new w21. w128 takes w52 ^ w128, so the
        // XOR into w149 combines the w52 chain with the masked w121 term.
        state.w21 = state.w139 ^ state.w21;		state.w139 = state.w84 | state.w21;		state.w128 = state.w52 ^ state.w128;
        // w149 now selects between paired words for the next group. Most terms take the shape z ^
        // (w149 & y) or z ^ (w149 & ~y) and are then masked or set by w2: where w2 is 1, x & ~w2
        // drops the term and x | w2 forces 1.
        state.w149 = state.w128 ^ state.w149;		state.w114 = state.w114 & state.w149;		state.w114 = state.w171 ^ state.w114;
        state.w60 = state.w60 & state.w149;		state.w60 = state.w97 ^ state.w60;
        // Gives w60 = w114 ^ ((w97 ^ (w149 & old w60)) & ~w2), so in lanes with w2=1 w60 simply
        // becomes w114. w114 is reused on the next step, after this read.
        state.w60 = state.w60 & ~state.w2;		state.w60 = state.w114 ^ state.w60;
        state.w114 = state.w149 & ~state.w81;	state.w114 = state.w175 ^ state.w114;	state.w114 = state.w114 | state.w2;
        state.w175 = state.w149 & ~state.w142;	state.w175 = state.w19 ^ state.w175;		state.w175 = state.w175 | state.w2;
        state.w94 = state.w149 & ~state.w94;	state.w94 = state.w142 ^ state.w94;
        state.w94 = state.w2 & state.w94;		state.w56 = state.w56 & state.w149;
        state.w56 = state.w40 ^ state.w56;		state.w171 = state.w149 | state.w171;	state.w171 = state.w81 ^ state.w171;
        state.w114 = state.w171 ^ state.w114;		state.w94 = state.w171 ^ state.w94;		state.w102 = state.w102 ^ state.w149;
        state.w175 = state.w102 ^ state.w175;		state.w167 = state.w149 & state.w167;		state.w167 = state.w97 ^ state.w167;
        state.w167 = state.w167 | state.w2;		state.w167 = state.w56 ^ state.w167;		state.w56 = state.w19 & ~state.w149;
        state.w56 = state.w2 | state.w56;		state.w97 = state.w149 & ~state.w97;	state.w97 = state.w95 ^ state.w97;
        state.w56 = state.w97 ^ state.w56;
        state.w97 = state.w149 & ~state.w24;
        state.w97 = state.w72 ^ state.w97;
        // w19 is XORed with w149 only after its incoming value was used for w175 and w56 above.
        // w97 then combines it with the w72 term masked by w2.
        state.w97 = state.w97 & ~state.w2;		state.w19 = state.w19 ^ state.w149;
        state.w97 = state.w19 ^ state.w97;		state.w136 = state.w149 & ~state.w136;	state.w136 = state.w158 ^ state.w136;
        state.w136 = state.w2 | state.w136;		state.w183 = state.w149 & state.w183;		state.w183 = state.w185 ^ state.w183;
        // w183 and w185 both take w33 & ~w5. w185 is extended into the w49 result, while w183
        // keeps the plain value until it is combined with w91.
        state.w136 = state.w183 ^ state.w136;		state.w183 = state.w33 & ~state.w5;		state.w185 = state.w33 & ~state.w5;
        state.w185 = state.w122 ^ state.w185;		state.w185 = state.w185 & ~state.w121;	state.w158 = state.w154 | state.w5;
        state.w19 = state.w33 & ~state.w158;		state.w72 = state.w33 & ~state.w158;		state.w72 = state.w122 ^ state.w72;
        state.w122 = state.w33 & ~state.w158;		state.w122 = state.w158 ^ state.w122;		state.w158 = state.w154 & state.w5;
        state.w95 = state.w5 & ~state.w154;		state.w185 = state.w95 ^ state.w185;		state.w185 = state.w51 | state.w185;
        state.w185 = state.w49 ^ state.w185;		state.w49 = state.w33 & ~state.w95;		state.w49 = state.w95 ^ state.w49;
        state.w49 = state.w121 & ~state.w49;		state.w49 = state.w144 ^ state.w49;		state.w49 = state.w51 | state.w49;
        // w91 absorbs w5 & ~w95 and feeds w177, then is reused as w95 & ~w33. The incoming w91
        // therefore survives only inside w177.
        state.w144 = state.w5 & ~state.w95;		state.w102 = state.w121 | state.w144;		state.w91 = state.w144 ^ state.w91;
        state.w177 = state.w91 ^ state.w177;		state.w91 = state.w33 & state.w95;		state.w91 = state.w95 ^ state.w91;
        state.w171 = state.w91 & state.w121;		state.w171 = state.w144 ^ state.w171;		state.w171 = state.w51 | state.w171;
        state.w66 = state.w91 ^ state.w66;		state.w66 = state.w51 | state.w66;		state.w144 = state.w121 | state.w91;
        state.w144 = state.w138 ^ state.w144;
        state.w171 = state.w144 ^ state.w171;
        state.w102 = state.w91 ^ state.w102;
        // w91 is set to w154 ^ w5. Nothing in between writes w91, so this is the value read much
        // later by the w183 and w166 updates and by the final step.
        state.w102 = state.w102 & ~state.w51;		state.w91 = state.w154 ^ state.w5;		state.w100 = state.w91 ^ state.w100;
        state.w100 = state.w100 & ~state.w121;	state.w100 = state.w122 ^ state.w100;		state.w102 = state.w100 ^ state.w102;
        // w135 is updated from the w171 chain gated by w123: where w123 is 0, only w171 is mixed
        // in; where it is 1, the complement of w102 is added as well. The new w135 drives the
        // following group with w10, w26, w34, w105 and w2.
        state.w102 = state.w123 & ~state.w102;	state.w102 = state.w171 ^ state.w102;		state.w135 = state.w102 ^ state.w135;
        state.w102 = state.w26 & state.w135;		state.w102 = state.w102 & ~state.w34;		state.w102 = state.w105 | state.w102;
        // Keeps w171 = w10 ^ w135 and w122 = w10 ^ w135 ^ w26 for the later w136 and w167 terms.
        // This w122 replaces the earlier w154 & ~w5 value.
        state.w171 = state.w10 ^ state.w135;		state.w100 = state.w26 & state.w171;
        state.w122 = state.w171 ^ state.w26;
        state.w144 = state.w10 & ~state.w135;
        state.w138 = state.w26 & state.w144;		state.w138 = state.w10 ^ state.w138;		state.w81 = state.w138 | state.w34;
        state.w81 = state.w10 ^ state.w81;		state.w81 = state.w105 | state.w81;	state.w142 = state.w26 & state.w144;
        state.w128 = state.w34 & ~state.w142;		state.w128 = state.w10 ^ state.w128;		state.w52 = state.w34 & ~state.w142;
        state.w52 = state.w171 ^ state.w52;		state.w142 = state.w34 & state.w142;		state.w142 = state.w26 ^ state.w142;
        state.w142 = state.w142 & ~state.w105;	state.w142 = state.w52 ^ state.w142;
        state.w52 = state.w26 & ~state.w144;		state.w52 = state.w135 ^ state.w52;		state.w1 = state.w26 & ~state.w135;
        state.w1 = state.w135 ^ state.w1;
        state.w148 = state.w1 & ~state.w34;		state.w148 = state.w26 ^ state.w148;
        state.w148 = state.w105 | state.w148;		state.w1 = state.w1 & ~state.w34;		state.w175 = state.w135 & ~state.w175;
        // w37 is updated, and w175 becomes w7 ^ the new w37. The next steps derive the two-input
        // set from w7 and w37: w94 is the AND, w68 and w101 are both w37 & ~w7, w71 is the OR, and
        // w127 and w172 both reduce to w7 & ~w37.
        state.w175 = state.w94 ^ state.w175;		state.w37 = state.w175 ^ state.w37;		state.w175 = state.w7 ^ state.w37;
        state.w94 = state.w7 & state.w37;		state.w68 = state.w37 & ~state.w94;
        state.w101 = state.w37 & ~state.w7;
        state.w71 = state.w7 | state.w37;
        // (w7 | w37) & ~w37 equals w7 & ~w37. A lane with w7=1 and w37=0 gives 1, and any lane
        // with w37=1 gives 0.
        state.w127 = state.w71 & ~state.w37;
        state.w172 = state.w7 & ~state.w37;
        state.w167 = state.w135 & ~state.w167;
        // w89 is updated by XOR. w167 is then rebuilt as w34 & (w144 ^ (w26 & w135 & w10)) for the
        // w81 result.
        state.w167 = state.w114 ^ state.w167;		state.w89 = state.w167 ^ state.w89;		state.w167 = state.w135 & state.w10;
        state.w167 = state.w26 & state.w167;		state.w167 = state.w144 ^ state.w167;		state.w167 = state.w34 & state.w167;
        state.w114 = state.w10 | state.w135;		state.w166 = state.w26 & ~state.w114;		state.w166 = state.w144 ^ state.w166;
        state.w166 = state.w166 & ~state.w34;		state.w144 = state.w114 ^ state.w26;		state.w167 = state.w144 ^ state.w167;
        state.w81 = state.w167 ^ state.w81;		state.w100 = state.w114 ^ state.w100;		state.w100 = state.w100 | state.w34;
        state.w100 = state.w138 ^ state.w100;
        state.w60 = state.w135 & ~state.w60;		state.w60 = state.w136 ^ state.w60;
        // w67 absorbs the w60 term before w60 is reused for w34 & ~(w26 & ~w135).
        state.w67 = state.w60 ^ state.w67;
        state.w60 = state.w26 & ~state.w135;
        state.w60 = state.w34 & ~state.w60;
        state.w136 = state.w26 & state.w135;
        state.w136 = state.w171 ^ state.w136;
        state.w136 = state.w136 | state.w34;
        state.w136 = state.w10 ^ state.w136;
        state.w136 = state.w136 & ~state.w105;	state.w136 = state.w100 ^ state.w136;	state.w136 = state.w2 & ~state.w136;
        // w134 is updated from w136, which was gated twice before the XOR with w81: first by w105,
        // then by w2.
        state.w136 = state.w81 ^ state.w136;		state.w134 = state.w136 ^ state.w134;	state.w97 = state.w135 & ~state.w97;
        state.w97 = state.w56 ^ state.w97;
        // After w15 is updated, w97 becomes w135 & ~w10, and w56 then reduces to w135 & w10. A
        // lane with w135=1 and w10=1 gives w97=0 and w56=1, while w10=0 gives w97=1 and w56=0.
        state.w15 = state.w97 ^ state.w15;		state.w97 = state.w135 & ~state.w10;	state.w56 = state.w135 & ~state.w97;
        state.w56 = state.w34 & ~state.w56;		state.w56 = state.w105 | state.w56;	state.w56 = state.w128 ^ state.w56;
        state.w56 = state.w2 & ~state.w56;
        state.w1 = state.w97 ^ state.w1;		state.w1 = state.w105 | state.w1;		state.w1 = state.w166 ^ state.w1;
        state.w1 = state.w2 & state.w1;
        state.w1 = state.w142 ^ state.w1;
        // w39 is updated and w1 becomes w39 & w31, so w142 and w166 both start from w47 & w1, the
        // AND of all three. From here w39, w31, w47 and w89 feed a group of terms that are
        // finished only after w63 is updated further down.
        state.w39 = state.w1 ^ state.w39;		state.w1 = state.w39 & state.w31;		state.w142 = state.w47 & state.w1;
        state.w142 = state.w39 ^ state.w142;		state.w142 = state.w89 & ~state.w142;	state.w166 = state.w47 & state.w1;
        state.w128 = state.w47 & ~state.w39;		state.w128 = state.w31 ^ state.w128;		state.w128 = state.w128 | state.w89;
        state.w136 = state.w39 & state.w7;
        state.w81 = state.w7 & ~state.w136;
        // Completes one of the four w47 & w31 copies: w186 becomes w39 ^ (w47 & w31).
        state.w186 = state.w39 ^ state.w186;
        state.w100 = state.w47 & ~state.w39;
        state.w171 = state.w39 & ~state.w7;
        state.w167 = state.w31 ^ state.w39;
        state.w144 = state.w47 & ~state.w167;		state.w144 = state.w31 ^ state.w144;		state.w144 = state.w89 & state.w144;
        state.w144 = state.w39 ^ state.w144;
        state.w82 = state.w47 & ~state.w167;		state.w82 = state.w1 ^ state.w82;		state.w82 = state.w82 & ~state.w89;
        state.w181 = state.w47 & state.w167;
        state.w168 = state.w47 & state.w167;
        state.w74 = state.w167 ^ state.w74;
        state.w74 = state.w74 & ~state.w89;
        state.w165 = state.w47 & ~state.w167;
        state.w176 = state.w39 & state.w15;
        state.w182 = state.w31 | state.w39;
        state.w100 = state.w182 ^ state.w100;
        state.w111 = state.w100 | state.w89;
        state.w111 = state.w168 ^ state.w111;
        state.w142 = state.w100 ^ state.w142;
        state.w182 = state.w47 & ~state.w182;
        state.w182 = state.w1 ^ state.w182;
        state.w74 = state.w182 ^ state.w74;
        state.w182 = state.w89 & state.w182;
        state.w1 = state.w7 & ~state.w39;
        state.w100 = state.w31 & ~state.w39;
        state.w181 = state.w100 ^ state.w181;
        state.w128 = state.w181 ^ state.w128;
        state.w181 = state.w100 | state.w89;
        state.w178 = state.w47 & ~state.w100;
        state.w174 = state.w100 ^ state.w174;
        state.w99 = state.w174 & ~state.w89;
        state.w99 = state.w186 ^ state.w99;
        state.w174 = state.w174 & ~state.w89;
        state.w174 = state.w31 ^ state.w174;
        // w100 held w31 & ~w39, so the OR with w39 gives w31 | w39. Both w163 and w168 below start
        // from w47 & that value.
        state.w100 = state.w100 | state.w39;
        state.w163 = state.w47 & state.w100;
        state.w163 = state.w163 & ~state.w89;
        state.w165 = state.w100 ^ state.w165;
        state.w165 = state.w89 & state.w165;
        state.w165 = state.w168 ^ state.w165;
        state.w168 = state.w47 & state.w100;
        state.w168 = state.w100 ^ state.w168;
        state.w168 = state.w168 & ~state.w89;
        state.w168 = state.w186 ^ state.w168;
        // w186 is reused for w39 | w7, and w100 for w39 & ~w7, after their earlier values were
        // folded into w99 and w168 above.
        state.w186 = state.w39 | state.w7;
        state.w100 = state.w186 & ~state.w7;
        state.w113 = state.w15 | state.w100;
        state.w155 = state.w39 & ~state.w31;
        state.w166 = state.w155 ^ state.w166;
        state.w182 = state.w166 ^ state.w182;
        state.w166 = state.w166 & ~state.w89;
        state.w166 = state.w39 ^ state.w166;
        state.w178 = state.w155 ^ state.w178;
        state.w181 = state.w178 ^ state.w181;
        state.w178 = state.w47 & state.w155;
        state.w178 = state.w167 ^ state.w178;
        state.w163 = state.w178 ^ state.w163;
        state.w64 = state.w155 ^ state.w64;
        state.w178 = state.w64 & ~state.w89;
        state.w178 = state.w155 ^ state.w178;
        state.w64 = state.w64 & ~state.w89;
        state.w64 = state.w47 ^ state.w64;
        // w155 is last written here, as w39 ^ w7. Its earlier value, w39 & ~w31, has already been
        // used for w166, w178 and w64.
        state.w155 = state.w39 ^ state.w7;
        state.w167 = state.w26 & state.w97;
        state.w60 = state.w167 ^ state.w60;
        state.w60 = state.w60 & ~state.w105;
        state.w167 = state.w34 & ~state.w97;
        state.w167 = state.w122 ^ state.w167;
        state.w60 = state.w167 ^ state.w60;
        state.w56 = state.w60 ^ state.w56;
        // w56 gains w33 by XOR after the w60 term. w33 is never written in this method, so it acts
        // as a fixed input throughout.
        state.w56 = state.w56 ^ state.w33;
        state.w97 = state.w26 & ~state.w97;
        state.w97 = state.w114 ^ state.w97;		state.w114 = state.w34 & ~state.w97;		state.w114 = state.w52 ^ state.w114;
        state.w148 = state.w114 ^ state.w148;		state.w148 = state.w2 & ~state.w148;		state.w97 = state.w34 & state.w97;
        state.w97 = state.w138 ^ state.w97;		state.w102 = state.w97 ^ state.w102;		state.w148 = state.w102 ^ state.w148;
        state.w45 = state.w148 ^ state.w45;
        // w148 and w102 both receive w7 & w45, since each is XORed with a different term before
        // use. w127, which still holds w7 & ~w37, is narrowed to w45 & ~w127.
        state.w148 = state.w7 & state.w45;		state.w102 = state.w7 & state.w45;		state.w127 = state.w45 & ~state.w127;
        state.w19 = state.w91 ^ state.w19;		state.w184 = state.w19 ^ state.w184;		state.w183 = state.w91 ^ state.w183;
        state.w44 = state.w183 ^ state.w44;		state.w49 = state.w44 ^ state.w49;		state.w44 = state.w33 & ~state.w91;
        state.w44 = state.w154 ^ state.w44;
        state.w44 = state.w44 & ~state.w51;
        state.w44 = state.w72 ^ state.w44;
        state.w44 = state.w123 & ~state.w44;
        state.w44 = state.w49 ^ state.w44;
        // w20 is updated. The next steps build terms from w20 and w4, then mask them with w36,
        // w140, w12 and finally w124.
        state.w20 = state.w44 ^ state.w20;
        state.w44 = state.w4 | state.w20;
        // (w4 | w20) & ~w4 reduces to w20 & ~w4: w20=1 and w4=0 gives 1, w20=1 and w4=1 gives 0,
        // and w20=0 gives 0. w72, w154 and w183 all take w36 | that value because each is extended
        // differently below.
        state.w44 = state.w44 & ~state.w4;
        state.w49 = state.w36 | state.w44;
        state.w49 = state.w4 ^ state.w49;
        state.w72 = state.w36 | state.w44;
        state.w154 = state.w36 | state.w44;
        state.w183 = state.w36 | state.w44;
        state.w19 = state.w4 & ~state.w20;
        state.w19 = state.w19 & ~state.w36;
        state.w19 = state.w44 ^ state.w19;
        state.w19 = state.w140 & ~state.w19;
        // w44 is reused for w20 & w4, so w97 = w4 & ~w44 is w4 & ~w20.
        state.w44 = state.w20 & state.w4;        state.w97 = state.w4 & ~state.w44;        state.w138 = state.w36 | state.w97;
        state.w138 = state.w44 ^ state.w138;
        state.w44 = state.w20 & ~state.w4;
        state.w72 = state.w44 ^ state.w72;
        state.w72 = state.w140 & ~state.w72;
        state.w114 = state.w44 & ~state.w36;
        state.w114 = state.w140 & ~state.w114;
        state.w44 = state.w44 & ~state.w36;
        state.w44 = state.w97 ^ state.w44;
        state.w72 = state.w44 ^ state.w72;
        state.w114 = state.w44 ^ state.w114;		state.w44 = state.w140 & state.w20;		state.w97 = state.w20 ^ state.w4;
        state.w154 = state.w97 ^ state.w154;		state.w44 = state.w154 ^ state.w44;		state.w154 = state.w140 & state.w97;
        state.w154 = state.w49 ^ state.w154;		state.w154 = state.w154 & state.w12;      state.w49 = state.w36 | state.w97;
        state.w49 = state.w20 ^ state.w49;		state.w19 = state.w49 ^ state.w19;		state.w154 = state.w19 ^ state.w154;
        // Splits w154 by w124 into two disjoint parts. w19 first takes w124 & ~w154, then w154
        // keeps only the lanes where it is 1 and w124 is 0. w19 must be taken first, since the
        // second step narrows w154.
        state.w19 = state.w124 & ~state.w154;		state.w154 = state.w154 & ~state.w124;
        state.w49 = state.w36 | state.w97;		state.w49 = state.w4 ^ state.w49;		state.w52 = state.w140 & ~state.w49;
        state.w52 = state.w183 ^ state.w52;		state.w52 = state.w12 & state.w52;		state.w52 = state.w72 ^ state.w52;
        // w63 is updated and then gates the half-built terms from the w39 group, turning each into
        // a ^ (w63 & b) or a ^ (w63 & ~b). Lanes where w63 is 0 keep a unchanged.
        state.w19 = state.w52 ^ state.w19;		state.w63 = state.w19 ^ state.w63;		state.w178 = state.w63 & state.w178;
        state.w178 = state.w166 ^ state.w178;		state.w142 = state.w63 & state.w142;		state.w142 = state.w181 ^ state.w142;
        state.w99 = state.w63 & ~state.w99;	state.w99 = state.w168 ^ state.w99;		state.w174 = state.w63 & ~state.w174;
        state.w174 = state.w163 ^ state.w174;		state.w82 = state.w63 & ~state.w82;	state.w82 = state.w74 ^ state.w82;
        state.w111 = state.w63 & state.w111;		state.w111 = state.w165 ^ state.w111;		state.w182 = state.w63 & ~state.w182;
        state.w182 = state.w128 ^ state.w182;
        // w53 absorbs w52 ^ (w154 & ~w124). w49 is then rebuilt from w140, w4 and w12 for the w11
        // update.
        state.w64 = state.w63 & state.w64;		state.w64 = state.w144 ^ state.w64;		state.w154 = state.w52 ^ state.w154;
        state.w53 = state.w154 ^ state.w53;		state.w49 = state.w140 & ~state.w49;		state.w49 = state.w4 ^ state.w49;
        state.w49 = state.w12 & ~state.w49;		state.w49 = state.w44 ^ state.w49;		state.w97 = state.w140 & state.w97;
        state.w97 = state.w138 ^ state.w97;		state.w97 = state.w12 & state.w97;		state.w97 = state.w114 ^ state.w97;
        state.w114 = state.w124 & ~state.w97;		state.w114 = state.w49 ^ state.w114;		state.w11 = state.w114 ^ state.w11;
        // w41 ^ (w11 & ~w41) is w11 | w41: w11=1 and w41=0 gives 1, and both 0 gives 0. w41 ^ (w11
        // & w41) is w41 & ~w11.
        state.w114 = state.w11 & ~state.w41;		state.w114 = state.w41 ^ state.w114;		state.w138 = state.w11 & state.w41;
        state.w44 = state.w11 & state.w41;		state.w44 = state.w41 ^ state.w44;		state.w154 = state.w44 & ~state.w134;
        state.w154 = state.w138 ^ state.w154;		state.w44 = state.w44 & ~state.w134;		state.w138 = state.w11 & ~state.w41;
        // w97 is reused as ((old w97 & ~w124) ^ w49) ^ w123. Together with w83 it yields the AND,
        // OR, XOR and difference terms used in the w117 group below.
        state.w97 = state.w97 & ~state.w124;		state.w97 = state.w49 ^ state.w97;		state.w97 = state.w97 ^ state.w123;
        // (w97 & ~w83) | w83 simplifies to w97 | w83, the same value w144 gets. Likewise w181
        // below reduces to w83 & w97, equal to w163.
        state.w49 = state.w97 & ~state.w83;		state.w52 = state.w49 | state.w83;		state.w144 = state.w97 | state.w83;
        state.w128 = state.w67 | state.w144;		state.w165 = state.w67 | state.w144;		state.w74 = state.w97 ^ state.w83;
        state.w163 = state.w83 & state.w97;		state.w168 = state.w83 & ~state.w97;	state.w165 = state.w168 ^ state.w165;
        state.w181 = state.w83 & ~state.w168;
        state.w166 = state.w33 & state.w91;
        state.w166 = state.w158 ^ state.w166;
        state.w125 = state.w166 ^ state.w125;		state.w125 = state.w125 & ~state.w51;		state.w125 = state.w184 ^ state.w125;
        // w132 is updated from the w125 chain. The incoming w0 is read next, before w0 is
        // overwritten further down, and w132 then gates many inputs combined with w30, w38, w36,
        // w93, w108 and w187.
        state.w125 = state.w123 & state.w125;		state.w125 = state.w185 ^ state.w125;		state.w132 = state.w125 ^ state.w132;
        state.w125 = state.w0 ^ state.w132;      state.w185 = state.w36 | state.w132;      state.w184 = state.w132 & ~state.w48;
        state.w184 = state.w141 ^ state.w184;		state.w184 = state.w30 | state.w184;      state.w166 = state.w104 & ~state.w132;
        state.w166 = state.w187 ^ state.w166;		state.w166 = state.w30 | state.w166;      state.w156 = state.w132 & ~state.w156;
        state.w156 = state.w3 ^ state.w156;		state.w184 = state.w156 ^ state.w184;		state.w156 = state.w132 & state.w14;
        state.w156 = state.w18 ^ state.w156;		state.w156 = state.w30 | state.w156;		state.w156 = state.w125 ^ state.w156;
        state.w141 = state.w132 & ~state.w141;	state.w141 = state.w48 ^ state.w141;		state.w141 = state.w30 | state.w141;
        // w48 reduces to w104 & ~w132, and w125 then to w48 & w30. A lane with w104=1, w132=0 and
        // w30=1 therefore makes w125 1 before the OR with w38.
        state.w48 = state.w132 & state.w104;		state.w48 = state.w104 ^ state.w48;		state.w125 = state.w48 & ~state.w30;
        state.w125 = state.w48 ^ state.w125;
        state.w125 = state.w125 | state.w38;		state.w48 = state.w132 & ~state.w93;		state.w18 = state.w108 & state.w48;
        state.w3 = state.w48 ^ state.w108;		state.w3 = state.w3 & state.w36;		state.w3 = state.w3 & ~state.w187;
        state.w158 = state.w48 & state.w36;		state.w162 = state.w132 & ~state.w162;	state.w162 = state.w137 ^ state.w162;
        // Three chained XOR updates: w17 absorbs w162, w125 absorbs the new w17, and w112 absorbs
        // the new w125. w125 is then reused as w41 ^ w112 for the group over w11, w41, w112 and
        // w134 that follows.
        state.w17 = state.w162 ^ state.w17;		state.w125 = state.w17 ^ state.w125;		state.w112 = state.w125 ^ state.w112;
        state.w125 = state.w41 ^ state.w112;		state.w17 = state.w125 ^ state.w11;		state.w17 = state.w17 | state.w134;
        state.w162 = state.w11 & ~state.w125;		state.w137 = state.w11 & ~state.w125;		state.w137 = state.w125 ^ state.w137;
        state.w137 = state.w137 | state.w134;		state.w19 = state.w112 & ~state.w41;		state.w138 = state.w19 ^ state.w138;
        state.w138 = state.w134 & state.w138;		state.w138 = state.w114 ^ state.w138;		state.w72 = state.w112 & ~state.w19;
        state.w72 = state.w11 & ~state.w72;		state.w72 = state.w19 ^ state.w72;		state.w72 = state.w72 | state.w134;
        state.w183 = state.w11 & state.w19;		state.w183 = state.w183 & ~state.w134;	state.w60 = state.w19 & ~state.w134;
        state.w60 = state.w11 ^ state.w60;		state.w167 = state.w19 ^ state.w11;		state.w122 = state.w167 | state.w134;
        state.w122 = state.w114 ^ state.w122;		state.w114 = state.w11 & ~state.w19;
        state.w114 = state.w125 ^ state.w114;		state.w125 = state.w114 | state.w134;	state.w114 = state.w114 ^ state.w134;
        state.w8 = state.w41 & ~state.w112;			state.w162 = state.w8 ^ state.w162;		state.w44 = state.w162 ^ state.w44;
        state.w162 = state.w112 | state.w8;		state.w85 = state.w11 & state.w162;		state.w85 = state.w8 ^ state.w85;
        state.w179 = state.w134 & state.w162;		state.w179 = state.w167 ^ state.w179;		state.w167 = state.w11 & state.w162;
        state.w167 = state.w19 ^ state.w167;		state.w167 = state.w167 ^ state.w134;		state.w160 = state.w11 & state.w162;
        state.w160 = state.w112 ^ state.w160;		state.w160 = state.w160 | state.w134;		state.w8 = state.w11 & state.w8;
        state.w8 = state.w19 ^ state.w8;		state.w160 = state.w8 ^ state.w160;		state.w8 = state.w11 & state.w112;
        state.w72 = state.w8 ^ state.w72;		state.w8 = state.w11 & state.w112;		state.w19 = state.w41 & state.w112;
        state.w8 = state.w19 ^ state.w8;		state.w137 = state.w8 ^ state.w137;		state.w19 = state.w19 ^ state.w11;
        state.w125 = state.w19 ^ state.w125;		state.w19 = state.w112 | state.w41;		state.w19 = state.w11 & ~state.w19;
        state.w19 = state.w162 ^ state.w19;		state.w19 = state.w19 & ~state.w134;		state.w19 = state.w85 ^ state.w19;
        state.w96 = state.w132 & ~state.w96;	state.w96 = state.w98 ^ state.w96;		state.w96 = state.w96 & ~state.w30;
        state.w98 = state.w93 ^ state.w132;		state.w158 = state.w98 ^ state.w158;		state.w158 = state.w187 | state.w158;
        state.w85 = state.w108 & state.w132;		state.w162 = state.w93 & state.w132;		state.w85 = state.w162 ^ state.w85;
        state.w85 = state.w36 | state.w85;		state.w8 = state.w108 & ~state.w162;		state.w8 = state.w162 ^ state.w8;
        state.w8 = state.w8 & ~state.w187;		state.w153 = state.w108 & ~state.w162;	state.w153 = state.w48 ^ state.w153;
        state.w153 = state.w153 & ~state.w36;		state.w133 = state.w108 & ~state.w162;	state.w133 = state.w132 ^ state.w133;
        state.w153 = state.w133 ^ state.w153;		state.w3 = state.w153 ^ state.w3;		state.w3 = state.w140 | state.w3;
        state.w153 = state.w108 & state.w162;		state.w153 = state.w48 ^ state.w153;		state.w153 = state.w153 & ~state.w36;
        state.w133 = state.w132 & ~state.w162;	state.w133 = state.w108 & ~state.w133;	state.w150 = state.w108 & state.w162;
        state.w150 = state.w36 | state.w150;		state.w150 = state.w98 ^ state.w150;		state.w8 = state.w150 ^ state.w8;
        // w117 is updated and selects among the w97 and w83 terms built earlier. w67 is the second
        // gate, mostly as an OR, so lanes with w67=1 force the term to 1 before the final XOR.
        state.w3 = state.w8 ^ state.w3;		state.w117 = state.w3 ^ state.w117;		state.w52 = state.w117 & state.w52;
        state.w52 = state.w168 ^ state.w52;		state.w52 = state.w67 | state.w52;		state.w3 = state.w117 & ~state.w168;
        state.w3 = state.w168 ^ state.w3;		state.w8 = state.w67 | state.w3;		state.w150 = state.w117 & ~state.w168;
        state.w98 = state.w117 & state.w168;		state.w98 = state.w83 ^ state.w98;		state.w72 = state.w117 & state.w72;
        state.w72 = state.w125 ^ state.w72;		state.w125 = state.w117 & state.w97;		state.w125 = state.w74 ^ state.w125;
        state.w146 = state.w67 | state.w125;		state.w126 = state.w67 | state.w125;		state.w65 = state.w117 & state.w74;
        state.w128 = state.w65 ^ state.w128;		state.w65 = state.w117 & state.w49;		state.w143 = state.w117 & state.w97;
        state.w143 = state.w143 & ~state.w67;		state.w143 = state.w98 ^ state.w143;		state.w17 = state.w117 & ~state.w17;
        state.w17 = state.w60 ^ state.w17;		state.w17 = state.w161 & state.w17;		state.w49 = state.w49 ^ state.w117;
        state.w49 = state.w67 | state.w49;		state.w49 = state.w3 ^ state.w49;		state.w3 = state.w117 & state.w168;
        state.w3 = state.w168 ^ state.w3;			state.w3 = state.w3 & ~state.w67;		state.w60 = state.w67 & ~state.w117;
        state.w168 = state.w117 & state.w168;		state.w168 = state.w97 ^ state.w168;		state.w168 = state.w67 | state.w168;
        state.w98 = state.w117 & ~state.w97;		state.w98 = state.w83 ^ state.w98;		state.w90 = state.w98 & state.w67;
        state.w90 = state.w125 ^ state.w90;			state.w126 = state.w98 ^ state.w126;		state.w163 = state.w117 & state.w163;
        state.w163 = state.w144 ^ state.w163;		state.w146 = state.w163 ^ state.w146;		state.w163 = state.w117 & ~state.w83;
        state.w163 = state.w97 ^ state.w163;		state.w168 = state.w163 ^ state.w168;		state.w160 = state.w117 & ~state.w160;
        state.w160 = state.w19 ^ state.w160;		state.w163 = state.w117 & ~state.w97;	state.w163 = state.w144 ^ state.w163;
        state.w183 = state.w117 & ~state.w183;	state.w183 = state.w114 ^ state.w183;		state.w17 = state.w183 ^ state.w17;
        state.w14 = state.w17 ^ state.w14;		state.w17 = state.w117 & ~state.w74;		state.w17 = state.w181 ^ state.w17;
        state.w17 = state.w67 | state.w17;		state.w17 = state.w163 ^ state.w17;		state.w163 = state.w117 & state.w97;
        state.w163 = state.w97 ^ state.w163;		state.w8 = state.w163 ^ state.w8;		state.w167 = state.w167 | state.w117;
        state.w167 = state.w19 ^ state.w167;		state.w137 = state.w117 & ~state.w137;	state.w137 = state.w138 ^ state.w137;
        // w105 is updated by XOR with the w137 chain, which was gated by w161 after being selected
        // by w117.
        state.w137 = state.w137 & state.w161;		state.w137 = state.w72 ^ state.w137;		state.w105 = state.w137 ^ state.w105;
        state.w44 = state.w117 & state.w44;		state.w44 = state.w154 ^ state.w44;		state.w44 = state.w161 & ~state.w44;
        // w44 is XORed with w76, and its complement is stored in w160 so both polarities stay
        // available.
        state.w44 = state.w160 ^ state.w44;		state.w44 = state.w44 ^ state.w76;		state.w160 = ~state.w44;
        state.w122 = state.w117 & ~state.w122;	state.w122 = state.w179 ^ state.w122;		state.w122 = state.w161 & ~state.w122;
        // Same pattern as for w44: w122 is XORed with w36, which still holds its incoming value,
        // and w167 keeps the complement.
        state.w122 = state.w167 ^ state.w122;		state.w122 = state.w122 ^ state.w36;		state.w167 = ~state.w122;
        state.w74 = state.w74 ^ state.w117;		state.w52 = state.w74 ^ state.w52;
        state.w147 = state.w132 & state.w147;		state.w147 = state.w187 ^ state.w147;		state.w141 = state.w147 ^ state.w141;
        state.w141 = state.w38 | state.w141;
        state.w147 = state.w108 & state.w132;		state.w147 = state.w132 ^ state.w147;
        state.w147 = state.w147 & ~state.w36;		state.w147 = state.w93 ^ state.w147;
        state.w147 = state.w187 | state.w147;
        state.w74 = state.w108 & ~state.w132;	state.w74 = state.w74 & ~state.w36;
        // w0 is overwritten only now, after its incoming value fed w125 when w132 was updated. The
        // new w0 feeds w166 and then w51.
        state.w0 = state.w132 & ~state.w0;		state.w0 = state.w27 ^ state.w0;
        // w51 is updated. w141 and w166 both take w51 & ~w56 because w166 is later XORed with w18
        // and w141 with w19, each before use.
        state.w166 = state.w0 ^ state.w166;		state.w141 = state.w166 ^ state.w141;		state.w51 = state.w141 ^ state.w51;
        state.w141 = state.w51 & ~state.w56;		state.w166 = state.w51 & ~state.w56;		state.w73 = state.w132 & ~state.w73;
        state.w73 = state.w104 ^ state.w73;
        state.w73 = state.w73 & ~state.w30;
        state.w130 = state.w132 & ~state.w130;	state.w130 = state.w57 ^ state.w130;
        state.w96 = state.w130 ^ state.w96;		state.w96 = state.w96 & ~state.w38;		state.w96 = state.w184 ^ state.w96;
        // w55 is updated and gates the remaining terms of the w39 group. w124, w86 and w10 are
        // updated by XOR, w64 is XORed with w187, and the complements of w124, w64 and w86 go to
        // w174, w82 and w178.
        state.w55 = state.w96 ^ state.w55;		state.w174 = state.w55 & ~state.w174;	state.w174 = state.w182 ^ state.w174;
        state.w124 = state.w174 ^ state.w124;		state.w174 = ~state.w124;				state.w64 = state.w55 & state.w64;
        state.w64 = state.w82 ^ state.w64;		state.w64 = state.w64 ^ state.w187;		state.w82 = ~state.w64;
        state.w178 = state.w55 & ~state.w178;	state.w178 = state.w111 ^ state.w178;		state.w86 = state.w178 ^ state.w86;
        state.w178 = ~state.w86;				state.w99 = state.w55 & state.w99;		state.w99 = state.w142 ^ state.w99;
        // w99 holds w132 ^ w108 only for w85 on this step and becomes w93 | w132 next. The steps
        // down to w147 rebuild w162 four times from w108 and w99.
        state.w10 = state.w99 ^ state.w10;		state.w99 = state.w132 ^ state.w108;		state.w85 = state.w99 ^ state.w85;
        state.w99 = state.w93 | state.w132;
        state.w142 = state.w108 & ~state.w99;		state.w142 = state.w162 ^ state.w142;
        state.w162 = state.w108 & state.w99;		state.w162 = state.w99 ^ state.w162;
        state.w162 = state.w36 | state.w162;		state.w162 = state.w142 ^ state.w162;
        state.w18 = state.w99 ^ state.w18;		state.w18 = state.w18 & ~state.w187;		state.w18 = state.w162 ^ state.w18;
        state.w162 = state.w108 & ~state.w99;		state.w162 = state.w93 ^ state.w162;
        state.w162 = state.w162 & ~state.w36;		state.w162 = state.w180 ^ state.w162;
        state.w158 = state.w162 ^ state.w158;		state.w162 = state.w108 & ~state.w99;
        state.w162 = state.w48 ^ state.w162;
        state.w162 = state.w162 & state.w36;		state.w162 = state.w93 ^ state.w162;		state.w147 = state.w162 ^ state.w147;
        state.w147 = state.w147 | state.w140;		state.w147 = state.w18 ^ state.w147;
        // w5 is updated a second time, so everything from here to the w115 update reads the new
        // w5, not the value that drove the early groups. This group forms AND, OR and XOR pairs of
        // w5 with w84, w56, w51 and w21.
        state.w5 = state.w147 ^ state.w5;
        state.w147 = state.w5 & ~state.w84;
        state.w18 = state.w5 & ~state.w56;
        state.w162 = state.w5 & ~state.w18;
        state.w162 = state.w51 & ~state.w162;		state.w166 = state.w18 ^ state.w166;		state.w48 = state.w18 ^ state.w51;
        state.w180 = state.w51 & state.w18;		state.w142 = state.w51 & state.w18;		state.w111 = state.w5 & ~state.w84;
        state.w111 = state.w21 ^ state.w111;
        state.w182 = state.w5 & ~state.w21;
        // w184 and w57 both get w84 | (w5 ^ w21), and w130 and w104 both get (w5 ^ w21) & ~w84.
        // Each copy is finished separately once w29 is known.
        state.w96 = state.w5 ^ state.w21; 		state.w184 = state.w84 | state.w96;		state.w130 = state.w96 & ~state.w84;
        state.w57 = state.w84 | state.w96;		state.w104 = state.w96 & ~state.w84;
        state.w0 = state.w51 & state.w5;
        state.w179 = state.w51 & ~state.w5;
        // w96 is reused three times in a row: as w21 | w5, then narrowed to w5 & ~w21 for w72 and
        // w137, then set to w51 & w5. Each read happens before the next write.
        state.w154 = state.w84 | state.w5;		state.w154 = state.w96 ^ state.w154;		state.w96 = state.w21 | state.w5;
        state.w137 = state.w84 | state.w96;		state.w96 = state.w96 & ~state.w21;		state.w72 = state.w84 | state.w96;
        state.w137 = state.w96 ^ state.w137;		state.w96 = state.w51 & state.w5;		state.w138 = state.w51 & ~state.w5;
        state.w19 = state.w56 | state.w5;		state.w163 = state.w19 ^ state.w51;		state.w181 = state.w51 & ~state.w19;
        state.w181 = state.w56 ^ state.w181;		state.w183 = state.w51 & ~state.w19;		state.w141 = state.w19 ^ state.w141;
        state.w141 = state.w97 & ~state.w141;	state.w19 = state.w51 & ~state.w5;		state.w19 = state.w18 ^ state.w19;
        state.w114 = state.w5 & state.w21;
        state.w144 = state.w21 & ~state.w114;
        state.w184 = state.w144 ^ state.w184;
        state.w104 = state.w144 ^ state.w104;
        state.w98 = state.w84 | state.w144;
        state.w98 = state.w144 ^ state.w98;
        state.w139 = state.w114 ^ state.w139;	state.w114 = state.w56 & ~state.w5;		state.w144 = state.w51 & ~state.w114;
        state.w162 = state.w114 ^ state.w162;		state.w96 = state.w114 ^ state.w96;		state.w142 = state.w114 ^ state.w142;
        state.w125 = state.w114 | state.w5;		state.w180 = state.w125 ^ state.w180;		state.w144 = state.w125 ^ state.w144;
        state.w144 = state.w97 & state.w144;		state.w125 = state.w51 & ~state.w114;		state.w125 = state.w114 ^ state.w125;
        state.w70 = state.w51 & state.w114;		state.w70 = state.w18 ^ state.w70;		state.w138 = state.w114 ^ state.w138;
        state.w157 = state.w114 ^ state.w51;		state.w88 = state.w51 & state.w5;		state.w88 = state.w56 ^ state.w88;
        state.w87 = state.w56 ^ state.w5;		state.w43 = state.w51 & state.w87;		state.w43 = state.w56 ^ state.w43;
        state.w92 = state.w87 ^ state.w51;		state.w179 = state.w87 ^ state.w179;		state.w87 = state.w21 & ~state.w5;
        // w99, last set to w93 | w132, becomes w93 & ~w132 and is then ORed into w36.
        state.w147 = state.w87 ^ state.w147;		state.w69 = state.w5 ^ state.w84;		state.w99 = state.w99 & ~state.w132;
        // w36 has kept its incoming value as a mask for every earlier step and is updated only
        // now. It is folded into w115 and finally reused as w89 & ~w115, the value it keeps when
        // transform returns.
        state.w36 = state.w36 | state.w99;
        state.w36 = state.w133 ^ state.w36;
        state.w36 = state.w36 & ~state.w187;		state.w133 = state.w108 & ~state.w132;	state.w133 = state.w132 ^ state.w133;
        state.w153 = state.w133 ^ state.w153;		state.w36 = state.w153 ^ state.w36;
        state.w36 = state.w36 & ~state.w140;
        state.w36 = state.w158 ^ state.w36;		state.w115 = state.w36 ^ state.w115;		state.w36 = state.w89 & ~state.w115;
        state.w158 = state.w89 ^ state.w115;		state.w153 = state.w115 | state.w89;		state.w133 = state.w89 & ~state.w115;
        state.w118 = state.w115 | state.w89;		state.w109 = state.w89 & ~state.w115;	state.w35 = state.w89 & ~state.w115;
        // Starting from w89 & ~w115, the XOR with w89 leaves w89 & w115, so w35 ends as w134 &
        // ~(w89 & w115 & w112).
        state.w35 = state.w89 ^ state.w35;		state.w35 = state.w35 & state.w112;		state.w35 = state.w134 & ~state.w35;
        state.w78 = state.w132 & ~state.w78;	state.w78 = state.w27 ^ state.w78;		state.w73 = state.w78 ^ state.w73;
        // w29 is updated. The remaining group pairs it with w7, w37, w45, w71 and w172, finishes
        // terms begun after the second w5 update such as w130, w184, w57 and w147, and gates many
        // results with w53.
        state.w73 = state.w73 | state.w38;		state.w73 = state.w156 ^ state.w73;		state.w29 = state.w73 ^ state.w29;
        state.w73 = state.w71 & ~state.w29;		state.w73 = state.w37 ^ state.w73;		state.w73 = state.w45 | state.w73;
        state.w156 = state.w172 & ~state.w29;		state.w156 = state.w172 ^ state.w156;		state.w78 = state.w156 & ~state.w45;
        state.w182 = state.w182 & state.w29;		state.w182 = state.w98 ^ state.w182;		state.w182 = state.w37 & state.w182;
        state.w27 = state.w29 | state.w71;		state.w27 = state.w7 ^ state.w27;		state.w27 = state.w45 & ~state.w27;
        state.w130 = state.w29 & ~state.w130;		state.w130 = state.w137 ^ state.w130;		state.w137 = state.w101 & ~state.w29;
        state.w151 = state.w29 | state.w37;		state.w151 = state.w37 ^ state.w151;		state.w78 = state.w151 ^ state.w78;
        state.w148 = state.w151 ^ state.w148;		state.w148 = state.w53 & ~state.w148;	state.w148 = state.w78 ^ state.w148;
        state.w151 = state.w151 & ~state.w45;
        state.w78 = state.w29 | state.w7;
        state.w110 = state.w45 & ~state.w78;
        state.w110 = state.w101 ^ state.w110;
        state.w110 = state.w53 & state.w110;
        state.w13 = state.w45 & ~state.w78;      state.w13 = state.w137 ^ state.w13;       state.w110 = state.w13 ^ state.w110;
        state.w78 = state.w45 & ~state.w78;     state.w78 = state.w37 ^ state.w78;      state.w78 = state.w53 & ~state.w78;
        state.w68 = state.w29 | state.w68;      state.w68 = state.w71 ^ state.w68;     state.w127 = state.w68 ^ state.w127;
        state.w78 = state.w127 ^ state.w78;     state.w127 = state.w175 ^ state.w29;      state.w151 = state.w127 ^ state.w151;
        state.w184 = state.w184 & ~state.w29;     state.w184 = state.w98 ^ state.w184;     state.w184 = state.w37 & ~state.w184;
        state.w98 = state.w94 & ~state.w29;     state.w98 = state.w172 ^ state.w98;     state.w102 = state.w98 ^ state.w102;
        state.w102 = state.w53 & state.w102;     state.w73 = state.w98 ^ state.w73;     state.w94 = state.w94 & ~state.w29;
        state.w94 = state.w45 & ~state.w94;     state.w94 = state.w127 ^ state.w94;     state.w111 = state.w29 & state.w111;
        state.w111 = state.w69 ^ state.w111;     state.w69 = state.w45 | state.w29;       state.w102 = state.w69 ^ state.w102;
        state.w57 = state.w29 | state.w57;      state.w57 = state.w87 ^ state.w57;     state.w57 = state.w37 & state.w57;
        state.w57 = state.w111 ^ state.w57;     state.w87 = state.w29 & state.w87;      state.w87 = state.w72 ^ state.w87;
        state.w87 = state.w37 & ~state.w87;     state.w87 = state.w130 ^ state.w87;     state.w130 = state.w172 & ~state.w29;
        state.w130 = state.w175 ^ state.w130;     state.w130 = state.w130 & ~state.w45;     state.w130 = state.w156 ^ state.w130;
        state.w130 = state.w53 & ~state.w130;    state.w147 = state.w29 & state.w147;      state.w147 = state.w154 ^ state.w147;
        state.w184 = state.w147 ^ state.w184;     state.w104 = state.w29 & ~state.w104;     state.w104 = state.w139 ^ state.w104;
        state.w182 = state.w104 ^ state.w182;     state.w104 = state.w71 & ~state.w29;     state.w104 = state.w101 ^ state.w104;
        state.w104 = state.w104 & ~state.w45;     state.w104 = state.w127 ^ state.w104;     state.w130 = state.w104 ^ state.w130;
        // w175 still holds w7 ^ w37, since neither word has changed since, so this gives w71 ^
        // (w29 | w175) before w27 absorbs it.
        state.w175 = state.w29 | state.w175;      state.w175 = state.w71 ^ state.w175;     state.w27 = state.w175 ^ state.w27;
        state.w27 = state.w53 & ~state.w27;      state.w27 = state.w151 ^ state.w27;       state.w151 = state.w7 & ~state.w29;
        state.w151 = state.w7 ^ state.w151;      state.w151 = state.w151 & ~state.w45;
        state.w151 = state.w29 ^ state.w151;      state.w151 = state.w53 & state.w151;
        state.w151 = state.w73 ^ state.w151;     state.w172 = state.w172 & ~state.w29;
        // w172 still holds w7 & ~w37, so it ends as w94 ^ (w53 & ~(w7 & ~w37 & ~w29 & w45)).
        state.w172 = state.w172 & state.w45;      state.w172 = state.w53 & ~state.w172;
        state.w172 = state.w94 ^ state.w172;     state.w94 = state.w93 & ~state.w132;
        state.w94 = state.w108 & state.w94;     state.w185 = state.w94 ^ state.w185;
        state.w185 = state.w187 | state.w185;
        state.w185 = state.w99 ^ state.w185;     state.w185 = state.w185 & ~state.w140;
        state.w74 = state.w94 ^ state.w74;     state.w74 = state.w187 | state.w74;
        state.w74 = state.w85 ^ state.w74;     state.w185 = state.w74 ^ state.w185;
        // w23 is the last word updated by XOR. Its term comes from the group over w93, w108 and
        // w132, gated by w187 and w140.
        state.w23 = state.w185 ^ state.w23;
        // Sets w91 to w33 & ~w91, where w91 is still w154 ^ w5, with w154 at its incoming value
        // and w5 after its first update.
        state.w91 = state.w33 & ~state.w91;
    }
}
