/*
 * Shows a full-width message banner near the top of the screen and closes it on a timer; the text
 * comes from the "message" argument. onViewCreated sets up the window so it does not block touches
 * or dim the background, and slides the view down. It then posts a slide-up at 2200 ms and the
 * shared dismiss runnable at 2400 ms. onPause dismisses at once and removes that runnable from
 * mainView, which onViewCreated must already have set.
 */
package com.synelia.bangbang.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.synelia.bangbang.R

class FireMessageDialog  : AppCompatDialogFragment() {
    /**
     * Kept as a field so onPause can remove the same instance that onViewCreated posted.
     */
    val runnable = Runnable { dismiss() }

    lateinit var mainView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toast_fire_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainView = view
        val message = arguments?.getString("message")
        val title = view.findViewById<TextView>(R.id.fire_toast_title)
        title.text = message

        dialog?.window?.apply{
            setGravity(Gravity.TOP)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
            setFlags(//タッチイベントを終了させる
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //背景を暗くしないようにする時
            setBackgroundDrawable(ColorDrawable(0))
            // With top gravity, y is the pixel offset from the top edge.
            attributes.y = 30
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        view.invalidate()

        val slideDown: Animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_down)
        val slideUp: Animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_up)
        view.startAnimation(slideDown)
        //アニメーションが終わったら
        view.postOnAnimationDelayed({
            //上スライド
            view.startAnimation(slideUp)
        }, 2200)
        // This runs 200 ms after the slide-up is posted.
        view.postDelayed(runnable, 2400)

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        dismiss()
        //runnableを消す
        mainView.removeCallbacks(runnable)
    }
}
