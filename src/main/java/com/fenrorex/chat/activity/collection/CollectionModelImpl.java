/*
 * Collection model that talks to the chat service through its base class and reads collection rows
 * from CollectionRepository and chat messages from ChatSaveMsgRepository. Replay picks a lazily
 * created file player for paths containing .mp3, or a PCM player fed from a worker thread for
 * paths containing .pcm, and both post start and stop events with the callback's int parameter
 * through EventBusHelper. Speech synthesis is delegated to ChatAiManager, and createPresenter ties
 * a new CollectionPresenter2 to this model, its view and context.
 */
package com.fenrorex.chat.activity.collection;

import android.content.Context;
import android.text.TextUtils;

import com.fenrorex.chat.callback.IChatModelCallback;
import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.entity.SynthRequestEntity;
import com.fenrorex.chat.history.ChatSaveMsgRepository;
import com.fenrorex.chat.history.CollectionRepository;
import com.fenrorex.chat.service.ChatAiManager;
import com.fenrorex.chat.service.ChatServiceClient;
import com.fenrorex.chat.timeout.EventBusHelper;
import com.fenrorex.chat.timeout.MediaScanner;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.player.AudioData;
import com.fenrorex.universal.player.FilePlayer;
import com.fenrorex.universal.player.IPlayerCallback;
import com.fenrorex.universal.player.PcmPlayer;

import java.util.List;

public class CollectionModelImpl extends ChatServiceClient implements CollectionModel {

    private ChatAiManager synthService;
    private Context context2;
    private ChatSaveMsgRepository chatDao;
    private CollectionRepository collectionDao;
    private FilePlayer ttsPlayer;
    private PcmPlayer player;
    private CollectionView view;

    public CollectionModelImpl(CollectionView iCollectView) {
        // Every dependency takes the view's activity as context, so the view must be able to
        // supply it at construction.
        super(iCollectView.getActivity());
        this.view = iCollectView;
        this.context2 = iCollectView.getActivity();
        synthService = new ChatAiManager(context2);
        chatDao = new ChatSaveMsgRepository(context2);
        // The MediaScanner instance is obtained with this context and the result is not kept.
        MediaScanner.getInstance(context2);

        collectionDao = new CollectionRepository(context2);
    }

    public CollectionPresenter2 createPresenter() {

        // Each call builds a fresh presenter bound to this model and the stored view and context.
        return new CollectionPresenter2(this, view, context2);
    }


    @Override
    protected void onServiceReady() {
        super.onServiceReady();
    }


    @Override
    public List<CollectionEntity> queryCollectionList() {
        // Rows come back in the descending order loadAllDesc gives.
        List<CollectionEntity> list = collectionDao.loadAllDesc();
        return list;
    }


    @Override
    public List<CollectionEntity> queryCollectionsBySession(long sessionId) {
        collectionDao = new CollectionRepository(context2);

        List<CollectionEntity> list = collectionDao.loadBefore(sessionId);
        return list;
    }

    @Override
    public List<CollectionEntity> queryAllCollections() {
        return collectionDao.listAll();
    }


    @Override
    public void cancelCollection(Long collectionId) {
        // A null id does nothing; otherwise the message stored under that collection id, if found,
        // is unmarked, has its collection id cleared and is saved back.
        if (collectionId != null) {
            ChatSaveMsgEntity entity = chatDao.findMessageByCollectionId(collectionId);
            if (entity != null) {
                entity.setCollection(false);
                entity.setCollectionId(null);

                chatDao.insertOrUpdateMessage(entity);
            }
        }
    }

    @Override
    public void deleteCollection(CollectionEntity entity) {
        if (entity != null) {
            this.delete(entity);
        }
    }

    @Override
    public void replay(String filePath, final int playerId) {
        // Chosen by substring, not extension: a path containing .mp3 anywhere goes to the file
        // player even if it also contains .pcm, a.pcm goes to playPcm, and null, empty or a.wav
        // plays nothing.
        if (TextUtils.isEmpty(filePath) || !filePath.contains(".mp3")) {
            if (!TextUtils.isEmpty(filePath) && filePath.contains(".pcm")) {
                Logger.info("replay pcm file:" + filePath);
                this.playPcm(filePath, playerId);
            }
        } else {
            Logger.info("replay mp3 file:" + filePath);
            this.playMp3(filePath, playerId);
        }

    }

    private void playPcm(final String filePath, final int playerId) {
        // The PCM player and its event callbacks are built once and reused by later replays.
        if (player == null) {
            player = new PcmPlayer();
            player.callback(new IPlayerCallback() {
                @Override
                public void onPlayerStarted(int param) {
                    EventBusHelper.postWithCode("msg_tts_speak_start", param);

                }

                @Override
                public void onPlayerFinished(int param) {
                    EventBusHelper.postWithCode("msg_tts_speak_stop", param);
                }

                @Override
                public void onPlayerFailure(int status, int param) {

                }
            });
        }
        player.startPlay();
        // The whole file is read and written on a new thread so disk reading stays off the
        // caller's thread; the AudioData carries playerId as its session.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] fileRead = FileUtils.readFileBytes(filePath);
                AudioData audioData = new AudioData(0, fileRead);
                audioData.setSession(playerId);
                player.writeAudio(audioData);
            }
        }).start();

    }

    private void playMp3(String filePath, final int playerId) {
        // The file player and its callbacks are created once; each call then plays the path under
        // the given player id.
        if (ttsPlayer == null) {
            ttsPlayer = new FilePlayer();
            ttsPlayer.setCallback(new IPlayerCallback() {
                @Override
                public void onPlayerStarted(int param) {
                    EventBusHelper.postWithCode("msg_tts_speak_start", param);
                }

                @Override
                public void onPlayerFinished(int param) {
                    EventBusHelper.postWithCode("msg_tts_speak_stop", param);
                }

                @Override
                public void onPlayerFailure(int status, int param) {

                }
            });
        }

        ttsPlayer.play(playerId, filePath);
    }

    @Override
    public void stopPlayback() {
        // Each player is stopped only if it was ever created by a replay.
        if (ttsPlayer != null) {
            ttsPlayer.release();
        }
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void setCallback(IChatModelCallback mCallback) {

    }


    @Override
    public void synthesize(SynthRequestEntity entity) {
        synthService.synthesize(entity);
    }

    @Override
    public void stopSynthesis() {
        synthService.stopSynthesis();
    }


    @Override
    public void onDestroy() {
        // Destroys the PCM player if one exists, then unbinds the chat service.
        if (player != null) {
            player.destroy();
        }
        unbindChatService();
    }
}
