/*
 * Plays one file on the thread that runs it. It builds an AacAudioPlayer and stores it on the
 * FilePlayer so release can reach it. The playing flag is true only while decode runs.
 */
package com.fenrorex.universal.player

internal class FilePlayTask(private val filePlayer: FilePlayer, private val playId: Int, private val filePath: String): Runnable{
    override fun run() {
        var player: AacAudioPlayer? = null;
        try {
            player = AacAudioPlayer(this.playId, this.filePath);
            this.filePlayer.playTask = player;
            player.setCallback(this.filePlayer.callback);
            if (player.prepare() == true) {
                this.filePlayer.playing = true;
                player.decode();
            }
        } catch (e: Exception) {
            e.printStackTrace();
        } finally {
            this.filePlayer.playing = false;
            player?.release();
        }
    }
}
