package net.lorlalio.android.map.lib.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * classe que controla cada Mark individual do MapZ
 */
public class MarkSign implements Runnable {

    protected MarkData m_oData;

    protected View m_oView;

    //imagens da animacao; a de indice 0 e a imagem parada
    protected Bitmap[] m_ozImage = null;

    //indice da imagem desenhada
    protected int m_wIndex = 0;

    protected Thread m_oThread = null;

    //tipo de animacao em execucao (ANIMATION_*)
    protected int m_wAnimation = 0;

    protected int m_wX, m_wY, m_wOffsetH;

    /*
     *  C O N S T A N T S
     */
    public static final short ANIMATION_NONE = 0;
    public static final short ANIMATION_INSCREEN = 1;
    public static final short ANIMATION_UP = 2;
    public static final short ANIMATION_DOWN = 3;

    /**
     * contrutor com um MarkData novo
     */
    MarkSign(View oView) {
        m_oData = new MarkData();

        m_oView = oView;
    }

    /**
     * contrutor passando uma MarkData como parametro
     * @param oData
     */
    MarkSign(View oView, MarkData oData) {
        m_oData = oData;

        m_oView = oView;
    }

    //retorna longitude
    int getLong() {
        return m_oData.m_wLong;
    }

    //m_oData.m_wLong = wLong ----> wLong = longitude
    void setLong(int wLong) {
        m_oData.m_wLong = wLong;
    }

    //retorna m_oData.m_wLat
    int getLat() {
        return m_oData.m_wLat;
    }

    void setLat(int wLat) {
        m_oData.m_wLat = wLat;
    }

    //muda m_oData.m_sName; null vira ""
    void setTitle(String sStr) {
        if (sStr == null)
            m_oData.m_sName = "";
        else
            m_oData.m_sName = sStr;
    }

    String getTitle() {
        return m_oData.m_sName;
    }

    //desenha a imagem atual com a base centrada em (m_wX, m_wY)
    void draw(Canvas oCanvas) {
        // m_wIndex is written by the animation thread and can exceed a shorter array given to
        // setImage, hence the range check.
        if (m_ozImage != null && m_wIndex >= 0 && m_wIndex < m_ozImage.length && m_ozImage[m_wIndex] != null) {
            oCanvas.drawBitmap(m_ozImage[m_wIndex], m_wX - (m_ozImage[m_wIndex].getWidth() / 2), m_wY - (m_ozImage[m_wIndex].getHeight()), null);
        }
    }

    Bitmap getBitmap() {
        return m_ozImage[m_wIndex];
    }

    //seta o bitmap(icon) em m_ozImage e no MarkData
    void setImage(Bitmap oImg) {
        if (oImg != null) {
            m_ozImage = new Bitmap[1];
            m_ozImage[0] = oImg;

            //Salva a copia da imagem no MarkData tambem
            m_oData.m_oIconImg = oImg;
        }
    }

    /**
     * A null array is ignored and the previous images stay.
     */
    void setImage(Bitmap[] ozImg) {
        if (ozImg != null) {
            m_ozImage = ozImg;

            //Salva a copia da imagem no MarkData tambem (APENAS O 1o)
            m_oData.m_oIconImg = ozImg[0];
        }
    }

    //inicia a animacao
    void startInScreenAnimation(int wX, int wY) {
        // Ignored while another animation thread is running.
        if (m_oThread == null) {
            m_wAnimation = ANIMATION_INSCREEN;
            m_wX = wX;
            m_wY = wY;

            startAnimation();
        }
    }

    //iniciar a animacao para cima
    void startUpAnimation(int wH) {
        if (m_oThread == null) {
            m_wAnimation = ANIMATION_UP;
            m_wOffsetH = wH;

            startAnimation();
        }
    }

    public int getOffsetH() {
        return m_wOffsetH;
    }

    //iniciar a animacao para baixo
    void startDownAnimation() {
        // If an UP is running, switching the type makes its loop hand off to a DOWN; a running
        // DOWN or INSCREEN is left alone.
        if (m_oThread == null) {
            m_wAnimation = ANIMATION_DOWN;

            startAnimation();
        }
        else if (m_wAnimation == ANIMATION_UP)
            m_wAnimation = ANIMATION_DOWN;
    }

    //inicia a rotina que executa animacoes
    private void startAnimation() {
        m_oThread = new Thread(this);
        m_oThread.start();
    }

    //executa a animacao dependendo do m_wAnimation
    public void run() {
        if (m_ozImage != null) {
            try {
                switch (m_wAnimation) {
                    case ANIMATION_INSCREEN:
                        runInScreenAnimation();
                        break;

                    case ANIMATION_UP:
                        runUpAnimation();
                        break;

                    case ANIMATION_DOWN:
                        runDownAnimation();
                        break;
                }
            } catch (Exception oEx) {
            }
        }
        else
            m_wAnimation = ANIMATION_NONE;

        // Cleared only when the animation really ended; after an UP handed off to DOWN, m_oThread
        // already holds the new thread and must stay set.
        if (m_wAnimation == ANIMATION_NONE)
            m_oThread = null;
    }

    //animacao do tipo In Screen
    private void runInScreenAnimation() throws Exception {
        boolean bXDec = false;
        boolean bYDec = false;
        // Steps of 1/12 of the start offset, so about 12 frames of 20 ms; e.g. m_wX = 120 gives a
        // step of 10 and reaches 0 after 12 moves.
        int wMoveX = m_wX / 12;
        int wMoveY = m_wY / 12;

        if (m_wX > 0)
            bXDec = true;

        if (m_wY > 0)
            bYDec = true;

        if (wMoveX < 0)
            wMoveX = wMoveX * -1;

        if (wMoveY < 0)
            wMoveY = wMoveY * -1;

        //passo minimo de 1 para chegar ao 0 mesmo com deslocamentos pequenos
        if (wMoveX == 0)
            wMoveX = 1;

        if (wMoveY == 0)
            wMoveY = 1;

        // Each axis is clamped at 0 so a step never overshoots; the loop ends only when both reach
        // 0.
        while(true) {
            if (bXDec) {
                m_wX-=wMoveX;
                if (m_wX < 0)
                    m_wX = 0;
            }
            else {
                m_wX+=wMoveX;
                if (m_wX > 0)
                    m_wX = 0;
            }

            if (bYDec) {
                m_wY-=wMoveY;
                if (m_wY < 0)
                    m_wY = 0;
            }
            else {
                m_wY+=wMoveY;
                if (m_wY > 0)
                    m_wY = 0;
            }

            if (m_wX == 0 && m_wY == 0) {
                m_wAnimation = ANIMATION_NONE;
                break;
            }

            m_oView.postInvalidate();
            Thread.sleep(20);
        }
        
        // After arriving, frames 1..n-1 are shown once, then the still image 0 again.
        for (int i = 1 ; i < m_ozImage.length ; i++) {
            Thread.sleep(20);
            m_wIndex = i;
            m_oView.postInvalidate();
        }
        Thread.sleep(20);
        m_wIndex = 0;
        m_oView.postInvalidate();
    }

    //animacao indo para cima
    private void runUpAnimation() throws Exception {
        // Rises by 1/5 of m_wOffsetH per frame until -m_wOffsetH; e.g. 50 gives -10, -20 ... -50,
        // then -60 is clamped to -50.
        int wOffY = m_wOffsetH / 5;
        int wMid = m_wOffsetH * -1;

        while(true) {
            m_wY-=wOffY;

            if (m_wY < wMid) {
                m_wY = wMid;

                m_wAnimation = ANIMATION_NONE;
                break;
            }

            // A startDownAnimation call during the climb lands here: a new thread continues
            // downward from the current m_wY, and this one exits.
            if (m_wAnimation == ANIMATION_DOWN) {
                startAnimation();
                break;
            }

            m_oView.postInvalidate();
            Thread.sleep(20);
        }
        m_oView.postInvalidate();
    }

    //animacao indo para baixo
    private void runDownAnimation() throws Exception {
        // Falls by 1/8 of the height from the last startUpAnimation; e.g. 40 gives steps of 5
        // until clamped at 0.
        int wOffY = m_wOffsetH / 8;

        // At least one step, so that small heights still come back to 0.
        if (wOffY == 0)
            wOffY = 1;

        while(true) {
            m_wY+=wOffY;

            if (m_wY > 0) {
                m_wY = 0;

                m_wAnimation = ANIMATION_NONE;
                break;
            }

            m_oView.postInvalidate();
            Thread.sleep(20);
        }
        m_oView.postInvalidate();
    }

    //verifica se o ponto (wX, wY), relativo a base do mark, esta sobre a imagem
    boolean isSelected(float wX, float wY) {
        if (m_ozImage != null) {
            if (m_ozImage[0] != null) {
                // The hit area is image 0 shrunk by 10 px on each side, from 5 px below its top to
                // 10 px above its base; e.g. 40x60 accepts x in [-10, 10] and y in [-55, -10].
                if (wX >= (-(m_ozImage[0].getWidth() / 2) + 10) && wX <= (m_ozImage[0].getWidth() / 2) - 10 &&
                        wY <= -10 && wY >= (-m_ozImage[0].getHeight() + 5))
                    return true;
            }
        }

        return false;
    }

    public MarkData getMarkData() {
        return m_oData;
    }
}
