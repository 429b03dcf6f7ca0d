/*
 * Opens an AudioRecord for 16-bit mono PCM at FS Hz, trying up to three audio sources in turn. It
 * then keeps reading sample buffers and passing each one to the native side through PushWav.
 * StopRunning clears IsRunning and joins, which waits until the recorder has been stopped and
 * released. The loop can also be held idle through PauseNum.
 */
package com.NorteTix;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;

import com.PrisaTro.CPrisaTroJni;
import com.RaldaTo.CAutoApp;

//录音线程，把采集到的声音数据送入内核
public class CListenThreadWav extends Thread{
	
	int FS = 8000;//采样率(或者设备指定)	
	/**
	 * While this is 10 or more the loop sleeps one second per step and counts down, so 12 gives
	 * three idle seconds (12, 11, 10) before reading resumes at 9.
	 */
	int PauseNum = 0;
	/**
	 * Volatile so the recording loop sees the write made in StopRunning.
	 */
	volatile boolean IsRunning = true;

	CPrisaTroJni PrisaTroJni = null;

	public CListenThreadWav(CPrisaTroJni ptrPrisaTroJni){
		PrisaTroJni = ptrPrisaTroJni;	
	}
	
	public int GetFS(){
		return FS;
	}
	
	public void StopRunning(){
		IsRunning = false;
		try {	
			// The loop checks the flag only between reads, so stopping can wait for one blocking
			// read to finish.
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	} 
	
	AudioRecord CreateAudioRecord(int mBufferSize){	
		CAutoApp.GetIsExtMic();
		String PhoneType = Build.MANUFACTURER.toUpperCase(); 
		
		//首选和备选AudioSource
		int FirstAudioSource = AudioSource.VOICE_RECOGNITION;
		int SubFirstAudioSource = AudioSource.CAMCORDER;		
		int SubsecondAudioSource = AudioSource.MIC;	

		//特殊处理
		if (PhoneType.contains("ALPS")){
			FirstAudioSource = AudioSource.CAMCORDER;
			SubFirstAudioSource = AudioSource.VOICE_RECOGNITION;	
			FS = 8000;//采样率
		}

		//1.生成AudioRecord
		AudioRecord mAudioRecord = null;
		try{
			// The buffer is 8 times mBufferSize; with hdlAudioRecord passing 4× the minimum, a
			// 640-byte minimum gives 20480 bytes.
			mAudioRecord = new AudioRecord(FirstAudioSource, FS, 
					AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 8);
			mAudioRecord.startRecording();	
		}
		catch(IllegalStateException  e){if (mAudioRecord != null) mAudioRecord.release(); mAudioRecord = null;}
		// Only an IllegalStateException triggers the fallback to the next source.
		if(mAudioRecord == null){//第一个音源打不开,选择第二个音源
			try{
			 mAudioRecord = 
					new AudioRecord(SubFirstAudioSource,FS, 
							AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 8);
			 mAudioRecord.startRecording();	
			}
			catch(IllegalStateException  e){if (mAudioRecord != null) mAudioRecord.release(); mAudioRecord = null;}			
		}
		if(mAudioRecord == null){//缺省的话
			try{
			 mAudioRecord = 
					new AudioRecord(SubsecondAudioSource, FS, 
							AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 8);
			 mAudioRecord.startRecording();	
			}
			catch(IllegalStateException  e){if (mAudioRecord != null) mAudioRecord.release(); mAudioRecord = null;}			
		}
		
		return mAudioRecord;
	}
	
	int hdlAudioRecord() {
		// 1.生成AudioRecord	
		int minBufferSize =
				AudioRecord.getMinBufferSize(FS,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		
		AudioRecord mAudioRecord = CreateAudioRecord(minBufferSize * 4);
		if (mAudioRecord == null)
			return -1;

		// minBufferSize counts bytes while the array counts shorts, so each read asks for twice
		// the minimum buffer's bytes.
		short[] wavInShort = new short[minBufferSize];
		// This first buffer is overwritten by the loop's next read before anything is pushed.
		mAudioRecord.read(wavInShort, 0, minBufferSize);

		while (true) {
			//等待..
			if( PauseNum >= 10 && IsRunning ==  true){
				PauseNum --;
				try {Thread.sleep(1000);} 
				catch (InterruptedException e) {}
				continue;
			}			
			if (IsRunning == false)
				break;
			mAudioRecord.read(wavInShort, 0, minBufferSize);
			// The whole array is passed to PushWav on every pass.
			PrisaTroJni.PushWav(wavInShort);
		}

		// 关闭AudioRecord
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
		}

		return 0;
	}

	public void run() {
		// Maximum priority so the recording loop keeps up with the incoming audio.
		setPriority(Thread.MAX_PRIORITY);
		int minBufferSize =
				AudioRecord.getMinBufferSize(FS,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code for unsupported parameters; the thread
		// then ends without recording.
		if (minBufferSize <= 0)
			return;
		hdlAudioRecord();
	}
	
}
