package unnamed;

/**
 * One fixed transform of a block; BitSliceMixer and BitslicedCipher run theirs over a shared
 * CipherState rather than over the arrays.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
