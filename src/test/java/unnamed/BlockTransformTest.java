/*
 * Checks that BitSliceMixer and BitslicedCipher, run one after the other over one shared
 * CipherState, rewrite its int fields in place and treat each of the 32 bit positions as an
 * independent lane. States are filled through reflection from seeded Random instances, so every
 * run repeats exactly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

public class BlockTransformTest {
    /**
     * Every declared field of CipherState is treated as one word, and setInt and getInt require
     * each of them to be an int.
     */
    static final Field[] WORDS = CipherState.class.getDeclaredFields();

    /** Both transforms, built over one state, run in turn as BlockTransforms. */
    static CipherState run(CipherState state) {
        for (BlockTransform transform : new BlockTransform[]{new BitSliceMixer(state), new BitslicedCipher(state)})
            transform.transform(new byte[0], new byte[0]);
        return state;
    }

    static CipherState random(Random random) throws Exception {
        CipherState state = new CipherState();
        for (Field word : WORDS)
            word.setInt(state, random.nextInt());
        return state;
    }

    @Test
    public void bothRewriteTheSharedWordsInPlaceLaneByLane() throws Exception {
        Random random = new Random(7);
        CipherState input = random(random);
        // A fresh Random(7) rebuilds the same words as input, so output is input after one run.
        CipherState output = run(random(new Random(7)));
        int changed = 0;
        for (Field word : WORDS)
            if (word.getInt(output) != word.getInt(input))
                changed++;
        assertNotEquals(0, changed);

        // A lane's result depends on that lane's input bits alone
        for (int lane = 0; lane < 32; lane++) {
            int bit = 1 << lane;
            CipherState other = random(random);
            for (Field word : WORDS)
                word.setInt(other, (word.getInt(input) & bit) | (word.getInt(other) & ~bit));
            run(other);
            for (Field word : WORDS)
                assertEquals(word.getName(), word.getInt(output) & bit, word.getInt(other) & bit);
        }
    }
}
