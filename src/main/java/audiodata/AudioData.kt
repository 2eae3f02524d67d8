package audiodata

/**
 * One read of the audio record: its own copy of the samples, the number of bytes read and the
 * presentation time in microseconds.
 */
class AudioData(var data: ByteArray, val size: Int, val pts: Long)
