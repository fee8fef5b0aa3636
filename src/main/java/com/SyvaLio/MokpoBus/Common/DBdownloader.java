package com.SyvaLio.MokpoBus.Common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * SQLite DB 파일을 서버로부터 다운로드하는 스레드
 * - DB 파일을 서버에서 내려받아 로컬 저장소에 저장
 * - 다운로드 성공 후 SharedPreferences에 버전 정보 저장
 */
public class DBdownloader extends Thread {

    private final int DBVersion;      // 다운로드할 DB 버전
    private final Activity activity;  // UI 컨텍스트
    private final ProgressDialog progressDialog;  // 다운로드 진행 다이얼로그

    /**
     * DB 다운로드 종료 후 실행될 핸들러 (msg.what 1: 성공, 0: 실패)
     * - 성공 시 SharedPreferences에 버전 정보 저장
     * - 성공 시 적용 토스트 메시지 표시
     * - 진행 다이얼로그 닫기
     */
    private final Handler downloadComplete = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 실패하면 버전을 저장하지 않아 다음 실행 때 다시 다운로드
            if (msg.what == 1) {
                // 다운로드한 DB 버전을 SharedPreferences에 저장
                SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("DBVersion", DBVersion);
                editor.apply();

                // 다운로드 완료 메시지 표시
                Toast.makeText(activity.getApplicationContext(), "DB가 적용되었습니다.", Toast.LENGTH_SHORT).show();
            }

            // 진행 다이얼로그 닫기
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * 생성자
     * @param activity 현재 Activity (다이얼로그, 토스트 표시용)
     * @param DBVersion 다운로드할 DB 버전 번호
     */
    public DBdownloader(Activity activity, int DBVersion) {
        this.activity = activity;
        this.DBVersion = DBVersion;
        this.progressDialog = new ProgressDialog(activity);

        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("DB업데이트 중..\r\n잠시만 기다려주세요.");
        this.progressDialog.show();
    }

    /**
     * DB 파일 다운로드 실행
     * - 서버에서 MokpoBus.sqlite 파일 다운로드
     * - 로컬 저장소의 기존 파일 덮어쓰기
     * - 실패 시 에러 메시지 표시
     */
    @Override
    public void run() {
        InputStream input = null;
        OutputStream output = null;
        boolean downloaded = false;
        try {
            // 다운로드할 파일 URL 설정
            URL url = new URL(Common.SERVER_URL + "/" + DBManager.DB_NAME);
            URLConnection connection = url.openConnection();
            connection.connect();

            // 저장할 파일 객체 생성 (덮어쓰기 용도)
            File storeFile = new File(DBManager.DB_PATH);

            // 상위 디렉토리 존재 확인 및 생성
            File parentDir = storeFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            // 다운로드를 위한 입출력 스트림 생성
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(storeFile);

            // 버퍼를 사용하여 파일 다운로드
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
            downloaded = true;

        } catch (Exception e) {
            e.printStackTrace();

            // 에러 메시지를 메인 스레드에서 표시
            showToast("DB 다운로드에 실패했습니다.");
        } finally {
            // 스트림 정리
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception e) {
                // 스트림 닫기 실패는 무시
            }
        }

        // 다운로드 종료 시 Handler로 결과 전송
        downloadComplete.sendEmptyMessage(downloaded ? 1 : 0);
    }

    /**
     * 메인 스레드에서 토스트 메시지 표시
     * @param message 표시할 메시지
     */
    private void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        });
    }

}
