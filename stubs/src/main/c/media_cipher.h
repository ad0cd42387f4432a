/*
 * Stand-in media cipher shared by the decrypt library stand-ins (thunderdecrypt, tdcrypto_jni).
 * Not the real format. A file is a 512-byte header followed by the content:
 *   header bytes 0..7  "PZENC001"
 *          bytes 8..15 key (uint64, little endian)
 *          bytes 16..23 content length (uint64, little endian), the rest zero.
 * The content is enciphered in 8 KB blocks: content byte m at position p (counted after the
 * header) is stored as rotl8(m, r) ^ k, r = 1 + (p / 8192) % 7, k = byte p % 8 of
 * splitmix64(key ^ (p / 8)). Each byte depends only on the key and its position, so any range can
 * be deciphered on its own (seekable); a partial last block needs no padding.
 * stubs/src/main/java/standin/media/EncryptedMedia.java writes the same format.
 */
#include <stdint.h>
#include <string.h>

#define MC_HEADER_SIZE 512
#define MC_BLOCK_SIZE 8192

static const char MC_MAGIC[8] = {'P', 'Z', 'E', 'N', 'C', '0', '0', '1'};

static uint64_t mc_mix(uint64_t z) {
    z += 0x9E3779B97F4A7C15ULL;
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

/* Returns 1 and the key when data (len bytes) starts with the header. */
static int mc_parse_header(const uint8_t *data, long len, uint64_t *key) {
    if (data == NULL || len < 24 || memcmp(data, MC_MAGIC, 8) != 0) {
        return 0;
    }
    uint64_t k = 0;
    for (int i = 7; i >= 0; i--) {
        k = (k << 8) | data[8 + i];
    }
    *key = k;
    return 1;
}

static void mc_crypt(uint64_t key, uint8_t *buf, long len, uint64_t pos, int encrypt) {
    uint64_t word = 0, wordIndex = UINT64_MAX;
    for (long i = 0; i < len; i++, pos++) {
        if (pos / 8 != wordIndex) {
            wordIndex = pos / 8;
            word = mc_mix(key ^ wordIndex);
        }
        uint8_t k = (uint8_t) (word >> (8 * (pos % 8)));
        unsigned r = 1 + (unsigned) ((pos / MC_BLOCK_SIZE) % 7);
        uint8_t b = buf[i];
        if (encrypt) {
            buf[i] = (uint8_t) (((b << r) | (b >> (8 - r))) ^ k);
        } else {
            b ^= k;
            buf[i] = (uint8_t) ((b >> r) | (b << (8 - r)));
        }
    }
}
