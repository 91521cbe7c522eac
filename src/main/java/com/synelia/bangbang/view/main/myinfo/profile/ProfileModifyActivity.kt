/*
 * Lets the signed-in member edit their profile: job, education, height, drinking, religion and
 * smoking codes, and an ordered grid of photos. onCreate copies BangBangApp.userInfo into the
 * userInfo field, and bindView and setProfile fill the screen from it. Edits are written back into
 * that object (or into BangBangApp.userInfo for the code popups) as they happen. Photo add, delete
 * and reorder go straight to the view model with 1-based positions, and the adapter list is
 * updated locally. Pressing back uploads the whole profile, and the screen only closes once
 * onLoadMyProfileInfo is called back with the saved result.
 */
package com.synelia.bangbang.view.main.myinfo.profile

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.ProfilePhotoAdapter
import com.synelia.bangbang.adapter.helper.OnStartDragListener
import com.synelia.bangbang.adapter.helper.SimpleItemTouchHelperCallback
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.NumberPickerDialog
import com.synelia.bangbang.databinding.ActivityProfileModifyBinding
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.model.MemberProfile
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.model.ProfileImage
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION
import com.synelia.bangbang.util.goToAndroidSetting
import com.synelia.bangbang.util.profilePopupFragment
import com.synelia.bangbang.util.showCustomPopup
import com.synelia.bangbang.util.urlDecodeUTF8
import com.synelia.bangbang.util.urlEncodeUTF8
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

class ProfileModifyActivity : BaseActivity<ProfileModifyViewModel, ActivityProfileModifyBinding>(), ProfileModifyNavigator, OnStartDragListener {
    override val layoutRes = R.layout.activity_profile_modify
    override val viewModel by viewModel<ProfileModifyViewModel>()
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Adapter index of the photo slot being replaced. startCropImageActivity sets it, and
     * onActivityResult reads it when the cropped image comes back.
     */
    private var pos = 1 //? 변경 대상 포지션
    private var userInfo: MatchMember? = null

    /**
     * Lazy, so the adapter is built on first use in bindView, after onCreate has run. Its add,
     * reorder and delete callbacks go to startCropImageActivity, switchPhoto and deletePhotoFile.
     */
    private val adapter by lazy {
        val onClickImage: (pos: Int)-> Unit = { pos ->
            startCropImageActivity(pos)
        }
        ProfilePhotoAdapter(onStartDragListener = this, addPhoto = onClickImage,
            uploadPhoto = { startPos, endPos ->
                switchPhoto(startPos, endPos)
            },
            deletePhoto = {pos->
                deletePhotoFile(pos)
            }
        )
    }


    companion object{
        const val ADD_PROFILE_IMAGE = 10001
        const val IS_OVER_TWO_IMAGE = 10002
        /**
         * Passed to setResult as the result code rather than used as a request code.
         */
        const val PROFILE_MODIFY_REQUEST_CODE = 10003
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.navigator = this
        dataBinding.vm = viewModel

        userInfo = BangBangApp.userInfo

        val toolbar = findViewById<MainToolbar>(R.id.toolbar)
        toolbar.setCustomTitle(getString(R.string.title_profile_modify))
        findViewById<ImageView>(R.id.btn_toolbar_back).setOnClickListener {
            this@ProfileModifyActivity.onBackPressed()
        }

        bindView()
        setProfile()

    }

    /**
     * Replaces the default back action; super.onBackPressed is only reached from
     * onLoadMyProfileInfo after the upload. If userInfo is null, back does nothing.
     */
    override fun onBackPressed() {
        // save profile

        userInfo?.let {
            showProgress()
            // Job and education are kept URL-encoded on the profile, while the text watchers store
            // them raw. They are re-encoded here from the fields before upload.
            it.job = urlEncodeUTF8(findViewById<EditText>(R.id.et_user_job).text.toString())
            it.graduation = urlEncodeUTF8(findViewById<EditText>(R.id.et_user_edu).text.toString())
            viewModel.uploadProfile(it)
        }
    }

    private fun setProfile(){
        findViewById<EditText>(R.id.et_user_job).setText(
            urlDecodeUTF8(userInfo?.job?: ""))
        findViewById<EditText>(R.id.et_user_edu).setText(
            urlDecodeUTF8(userInfo?.graduation?: ""))
        // Elvis binds tighter than !=, so this compares (height ?: "") with "0". A height of "0"
        // leaves the label as the layout set it.
        if(userInfo?.height?: "" != "0")
            findViewById<TextView>(R.id.tv_user_code_height).setText("${userInfo?.height?: ""}cm")
        // BangBangApp.codes is looked up by the stored code id, and its codeName is shown; an
        // unknown or null id shows an empty label.
        findViewById<TextView>(R.id.tv_user_code_drinking).setText(BangBangApp.codes[userInfo?.drinkingCode]?.codeName?: "")
        findViewById<TextView>(R.id.tv_user_code_religion).setText(BangBangApp.codes[userInfo?.religionCode]?.codeName?: "")
        findViewById<TextView>(R.id.tv_user_code_smoking).setText(BangBangApp.codes[userInfo?.smokingCode]?.codeName?: "")
    }


    /**
     * Must run after userInfo is assigned, because the adapter items come from
     * userInfo.profileImages.
     */
    fun bindView(){
        findViewById<RecyclerView>(R.id.rv_profile_photo).setHasFixedSize(true)

        // Three columns. With the span lookup below, item 0 takes a full row and items 1 to 3
        // share the next row.
        val gridLayoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object: GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                      // the first photo fills the whole row
                      return if(position == 0) 3 else 1
                }
            }
        }
        // Requires profileImages to hold an ArrayList instance, since the cast is not a safe cast.
        adapter.setItems(userInfo?.profileImages as ArrayList<ProfileImage>)
        findViewById<RecyclerView>(R.id.rv_profile_photo).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.rv_profile_photo).setLayoutManager(gridLayoutManager)
        val callback: ItemTouchHelper.Callback =
            SimpleItemTouchHelperCallback(adapter)
        // The helper gets its callback from the adapter and is kept in a field so onStartDrag can
        // start a drag for a given view holder.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_profile_photo))
        adapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.et_user_job).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // saved
                userInfo?.let {
                    it.job = s?.toString() ?: ""
                }
            }

        })
        findViewById<EditText>(R.id.et_user_edu).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // saved
                userInfo?.let {
                    it.graduation = s.toString()
                }
            }

        })

        findViewById<LinearLayout>(R.id.btn_sel_height).setOnClickListener {
            val dialog = NumberPickerDialog(this@ProfileModifyActivity, false, {Log.d("") } )
            dialog.setTitle(getString(R.string.label_height))
            // The picker offers 120 to 220 and always opens at 165. Choosing 172 calls setHeight,
            // which shows "172cm" and stores "172".
            dialog.setPickerRange(120, 220)
            dialog.setValue(165)
            dialog.setOnNumberSelectedListener(object: NumberPickerDialog.OnNumberSelectedListener{
                override fun onNumberSelected(value: Int) {
                    Log.d(value.toString())
                    setHeight(value)
                }

            })
            dialog.show()
        }

        findViewById<LinearLayout>(R.id.btn_sel_drinking).setOnClickListener {
            checkAndShowProfilePopup(this@ProfileModifyActivity, R.string.drinking,
                "DRINKING",
                BangBangApp.codes,
                findViewById(R.id.tv_user_code_drinking)
            )
        }
        findViewById<LinearLayout>(R.id.btn_sel_religion).setOnClickListener {
            checkAndShowProfilePopup(this@ProfileModifyActivity, R.string.religion,
                "RELIGION",
                BangBangApp.codes,
                findViewById(R.id.tv_user_code_religion)
            )
        }
        findViewById<LinearLayout>(R.id.btn_sel_smoking).setOnClickListener {
            checkAndShowProfilePopup(this@ProfileModifyActivity, R.string.smoking,
                "SMOKING",
                BangBangApp.codes,
                findViewById(R.id.tv_user_code_smoking)
            )
        }

    }

    /**
     * If the shared code table is still empty, it is fetched first and the popup opens on success.
     * On failure a toast is shown and the activity is closed. The codes argument is the same
     * BangBangApp.codes map, so it sees the fetched entries.
     */
    private fun checkAndShowProfilePopup(activity: FragmentActivity, title: Int, groupId: String, codes: HashMap<String, Code>, textView: TextView) {
        if(BangBangApp.codes.size == 0) {
            viewModel.getCodeList({
                showProfilePopup(activity, title, groupId, codes, textView)
            }, {
                showToastAndCloseActivity(R.string.error_occur)
            })
        } else {
            showProfilePopup(activity, title, groupId, codes, textView)
        }
    }

    private fun showProfilePopup(activity: FragmentActivity, title: Int, groupId: String, codes: HashMap<String, Code>, textView: TextView) {
        val codeList = ArrayList<Code>()
        // Keeps only the entries of the requested group, leaves out the ids "SMO999" and "DRI999",
        // and copies each entry's id and name into a fresh Code.
        for (entry in codes) { if(entry.value.codeGroupId == groupId) if(entry.value.codeId != "SMO999" && entry.value.codeId != "DRI999") codeList.add(Code(entry.value.codeId, entry.value.codeName)) }
        profilePopupFragment(activity, title, codeList){ code ->
            textView.setText(code.codeName.toString())
            // The picked code is written to BangBangApp.userInfo rather than the userInfo field,
            // and the label gets its name right away.
            when (groupId) {
                "SMOKING" -> BangBangApp.userInfo?.smokingCode = code.codeId
                "DRINKING" -> BangBangApp.userInfo?.drinkingCode = code.codeId
                "RELIGION" -> BangBangApp.userInfo?.religionCode = code.codeId
            }
        }
    }

    override fun finishModifyPhoto() {
    }

    /**
     * Called back after the profile upload. It stores the returned profile globally, sends the
     * reward under the "fire" extra, hides the progress started in onBackPressed, and finally
     * closes the screen.
     */
    override fun onLoadMyProfileInfo(memberProfile: MemberProfile?, reward: Int) {
        memberProfile?.let {
            BangBangApp.userInfo = memberProfile.profile
            BangBangApp.instance!!.setUserInfo(it)
        }
        val intent = Intent().apply {
            putExtra("fire", reward)
        }
        setResult(PROFILE_MODIFY_REQUEST_CODE, intent)
        dismissProgress()
        super.onBackPressed()
    }

    /**
     * The label shows the value with "cm", and the profile stores only the bare number as a
     * string.
     */
    fun setHeight(value: Int){
        findViewById<TextView>(R.id.tv_user_code_height)?.setText("${value}cm")
        userInfo?.let {
            it.height = value.toString()
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    /**
     * A successful crop uploads the image to the server slot pos + 1 (pos 1 goes to position 2).
     * It then appends a new ProfileImage to the end of the adapter list and resets pos to 0. A
     * crop error shows the library's error message as a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                result.uri?.let { uri ->
                    Timber.d("pos??" + pos)
                    // the server side photo index starts at 1
                    viewModel.modifyProfilePhoto(position = pos + 1, image = uri.toString())
                    adapter.items.add(ProfileImage(imageName = uri.toString()))
                    adapter.notifyDataSetChanged()
                    pos = 0
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val e = result.error
                showToast(e.message!!)
            }
        }
    }




    /**
     * Only the storage permission is handled. If the first result is a denial and the activity is
     * still alive, a popup offers to open the system settings; cancelling just closes it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode){
            REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION -> {
                if(permissions.isNotEmpty()){
                    if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                        if (!isFinishing){
                            showCustomPopup (activity = this@ProfileModifyActivity, title = R.string.app_name, content = R.string.msg_app_permission_request,
                                ok = {
                                    goToAndroidSetting(this@ProfileModifyActivity)
                                }, cancel =  {
                                    // closed
                                })

                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The chosen slot is remembered before the crop screen opens, because the result arrives later
     * in onActivityResult without it.
     */
    fun startCropImageActivity(pos: Int) {
        Timber.d("startCropImageActivity Position " + pos)
        this.pos = pos
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this)    // start by the activity
    }

    fun deletePhotoFile(pos: Int) {
        Timber.d("deletePhotoFile position = "+ pos)
        try {
            // With no photos left, only a popup is shown and nothing is sent to the server.
            if(adapter.items.size < 1) {
                CustomPopupFragment.dialogShow(this, PopupData(content = getString(R.string.msg_user_upload_two_photo)), object: CustomPopupFragment.onPopupListener{
                    override fun onBackPressed() {

                    }

                    override fun onCancel() {

                    }

                    override fun onOk() {   // nothing

                    }

                })
                return
            }
            // The server index is 1-based, so adapter index 2 removes server photo 3. The same
            // index is then removed from the adapter and from userInfo.profileImages. Any
            // exception, such as an index out of range, is only logged.
            viewModel.removeProfilePhoto(index = pos + 1)
            adapter.items.remove(adapter.items[pos])
            adapter.notifyDataSetChanged()
            userInfo?.apply {
                profileImages?.removeAt(pos)
            }
            Timber.d("imagesize " + userInfo?.profileImages?.size)
        } catch (e: Exception) {
            Timber.e(e.message?: "")
        }
    }

    /**
     * Called by the adapter after a drag. It reads the bitmaps currently drawn in the from and to
     * cells and sends both, with 1-based positions, to changeProfilePhoto. Both cells must be laid
     * out on screen and show a BitmapDrawable, or the non-null asserts and casts throw.
     */
    fun switchPhoto(from: Int, to: Int) {
        Timber.d("from = "+from)
        Timber.d("to = "+to)
        // viewHolder
        val toHolder = findViewById<RecyclerView>(R.id.rv_profile_photo)
            .findViewHolderForLayoutPosition(to)
        // toView
        val toView = toHolder!!.itemView.findViewById<ImageView>(R.id.iv_big_photo)
        val toDrawBitmap = toView.drawable as BitmapDrawable

        val fromHolder = findViewById<RecyclerView>(R.id.rv_profile_photo)
            .findViewHolderForLayoutPosition(from)
        // fromView
        val fromView = fromHolder!!.itemView.findViewById<ImageView>(R.id.iv_big_photo)

        val fromDrawBitmap = fromView.drawable as BitmapDrawable
        viewModel.changeProfilePhoto(
            fromPosition = from + 1,
            toPosition = to + 1,
            fromBitmap = fromDrawBitmap.bitmap,
            toBitmap = toDrawBitmap.bitmap)

    }

}
