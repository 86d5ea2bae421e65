/*
 * Maps numeric codec ids to the sizes used for audio and video buffers. AudioCodec and VideoCodec
 * name the ids, AudioConfig sets frame and maximum sizes for an audio codec and converts
 * sample-rate indexes to Hz, and VideoConfig derives one buffer size from a codec id. The inner
 * config classes are non-static, so they exist only through a CodecConfig instance, such as the
 * two created here.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;

/**
 * 音频与视频编解码配置
 */
public class CodecConfig {

    public AudioConfig audioConfig = new AudioConfig();
    public VideoConfig videoConfig = new VideoConfig();

    /**
     * Each constant carries the numeric id that initCodec and VideoConfig.configure switch on.
     */
    public enum AudioCodec {

        AUDIO_CODEC_NONE(0x00),
        AUDIO_CODEC_AAC_RAW(0x86),  //AAC RAW audio data

        AUDIO_CODEC_AAC_ADTS(0x87), //AAC audio data with ADTS header
        AUDIO_CODEC_AAC_LATM(0x88), //AAC audio data with LATM header
        AUDIO_CODEC_G711U(0x89),
        AUDIO_CODEC_G711A(0x8A),
        AUDIO_CODEC_ADPCM(0x8B),
        AUDIO_CODEC_PCM(0x8C),
        AUDIO_CODEC_SPEEX(0x8D),
        AUDIO_CODEC_MP3(0x8E),
        AUDIO_CODEC_G726(0x8F);

        private int codecId;

        private AudioCodec(int codecId) {
            this.codecId = codecId;
        }

        public int getCodecId() {
            return this.codecId;
        }
    }

    /**
     * Sizes are set by initCodec and read back through the getters, so getFrameSize and getMaxSize
     * return 0 before the first successful call.
     */
    public class AudioConfig {

        private int codec;
        private int frameSize;
        private int maxSize;

        /**
         * Defaults for the PCM case; setPcmSizes must be called before initCodec for new values to
         * apply.
         */
        private int pcmMaxSize = 640;
        private int pcmFrameSize = 640;

        public void setPcmSizes(int max, int frame) {
            pcmMaxSize = max;
            pcmFrameSize = frame;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public int getFrameSize() {
            return frameSize;
        }

        /**
         * Sample rate, sample size and channels are only logged; the sizes depend on the codec
         * alone. Unknown ids such as MP3 (0x8E) or none (0x00) return false, leaving frameSize and
         * maxSize as they were, while codec is already updated.
         */
        public boolean initCodec(int codec, int sampleRate, int sampleSize, int channels) {
            this.codec = codec;

            LogUtils.I("ThreadSendAudio", "[init]-codec = " + this.codec
                    + ", sample_rate = " + sampleRate
                    + ", sample_fmt = " + sampleSize
                    + ", channel_fmt = " + channels);

            switch (codec) {
                case 0x86: //AAC RAW
                case 0x87: //AAC ADTS
                case 0x88: //AAC LATM
                    frameSize = 2048;
                    maxSize = 65535;
                    break;
                case 0x89: //G.711 Ulaw
                case 0x8A: //G.711 Alaw
                case 0x8F: //G.726
                    frameSize = 320;
                    maxSize = 2048;
                    break;
                case 0x8B: //ADPCM
                    frameSize = 640;
                    maxSize = 160;
                    break;
                case 0x8C: //RAW Data: PCM
                    // PCM uses whatever setPcmSizes last stored, 640 and 640 by default.
                    frameSize = pcmFrameSize;
                    maxSize = pcmMaxSize;
                    break;
                case 0x8D: //SPEEX
                    frameSize = 320;
                    maxSize = 38;
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Keeps an index from 0 to 8 and maps anything else to 0; for example 12 becomes 0, which
         * sampleRateOf turns into 8000.
         */
        public int sanitizeIndex(int sampleRate) {
            switch (sampleRate) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    break;
                default:
                    sampleRate = 0;
                    break;
            }
            return sampleRate;
        }

        /**
         * Index 0 and any value outside 1 to 8 give 8000 Hz; for example 3 gives 16000.
         */
        public int sampleRateOf(int index) {
            int sampleRate;
            switch (index) {
                case 1:
                    sampleRate = 11025;
                    break;
                case 2:
                    sampleRate = 12000;
                    break;
                case 3:
                    sampleRate = 16000;
                    break;
                case 4:
                    sampleRate = 22050;
                    break;
                case 5:
                    sampleRate = 24000;
                    break;
                case 6:
                    sampleRate = 32000;
                    break;
                case 7:
                    sampleRate = 44100;
                    break;
                case 8:
                    sampleRate = 48000;
                    break;
                default:
                    sampleRate = 8000;
                    break;
            }
            return sampleRate;
        }
    }

    /**
     * Pairs each video codec id with its Android MIME type string; VIDEO_CODEC_NONE has a null
     * type.
     */
    public enum VideoCodec {
        VIDEO_CODEC_NONE(0x00, null),
        VIDEO_CODEC_MPEG4(0x4C, "video/mp4v-es"),       //MPEG-4 video data
        VIDEO_CODEC_H263(0x4D, "video/3gpp"),           //H.263 video data
        VIDEO_CODEC_H264(0x4E, "video/avc"),            //H.264 video data
        VIDEO_CODEC_MJPEG(0x4F, "video/mjpeg"),       //MJPEG video data
        VIDEO_CODEC_HEVC(0x50, "video/hevc");         //H.265 video data

        private int codecId;
        private String mimeType;

        private VideoCodec(int codecId, String mimeType) {
            this.codecId = codecId;
            this.mimeType = mimeType;
        }

        public int getCodecId() {
            return this.codecId;
        }
    }

    public class VideoConfig {

        private int bufferSize;

        public int getBufferSize() {
            return bufferSize;
        }

        /**
         * Only codecId is read; width, height and format do not affect the result. Ids not listed
         * return without changing bufferSize, which stays 0 until a listed id is seen.
         */
        public void configure(int codecId, int width, int height, int format) {
            switch (codecId) {
                case 0x86:  //AAC RAW
                case 0x87:  //AAC ADTS
                case 0x88:  //AAC LATM
                    bufferSize = 65535;
                    return;
                case 0x89: //G.711 Ulaw
                case 0x8A: //G.711 Alaw
                case 0x8F:  //G.726
                    bufferSize = 2048;
                    return;
                case 0x8B:  //ADPCM
                    bufferSize = 640;
                    return;
                case 0x8C: //PCM
                    bufferSize = 65535;
                    return;
                case 0x8D: //SPEEX
                    bufferSize = 320;
                    return;
                case 0x8E: //MP3
                    bufferSize = 65535;
                    return;
                default:
                    return;
            }
        }
    }


}
