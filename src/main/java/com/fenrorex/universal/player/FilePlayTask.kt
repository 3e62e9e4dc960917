package com.fenrorex.universal.player

internal class FilePlayTask(private val filePlayer: FilePlayer, private val playId: Int, private val filePath: String): Runnable{
    override fun run() {
        try {
            // Stored on FilePlayer so that release() on another thread can reach the running
            // player.
            this.filePlayer.playTask = AacAudioPlayer(this.playId, this.filePath);
            this.filePlayer.playTask?.setCallback(this.filePlayer.callback);
            if (this.filePlayer.playTask?.prepare() == true) {
                this.filePlayer.playing = true;
                this.filePlayer.playTask?.decode();
            }
        } catch (e: Exception) {
            e.printStackTrace();
        } finally {
            // Runs after success, failure or exception, so playing is false once decode returns.
            this.filePlayer.playing = false;
            this.filePlayer.playTask?.release();
        }
    }
}
