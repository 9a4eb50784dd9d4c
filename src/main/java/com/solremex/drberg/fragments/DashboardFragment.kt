/*
 * Shows a home screen of tiles. Four tiles hand a new content fragment and its label to the shared
 * iChangeFrag callback, and two tiles start separate activities. Click handlers are wired in
 * onViewCreated, after onCreateView has inflated dashboard_fragment. The callback lives in the
 * companion object, so newInstance must be called before any tile is tapped, and each call
 * replaces it for every instance.
 */
package com.solremex.drberg.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.solremex.drberg.AudioBookActivity
import com.solremex.drberg.MiniCourseActivity
import com.solremex.drberg.R
import com.solremex.drberg.apiconnects.iChangeFrag

class DashboardFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * requireView() returns the layout that onCreateView just inflated, so each findViewById here
     * searches dashboard_fragment. An id missing from that layout would throw a
     * NullPointerException when setOnClickListener is called on the null result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RelativeLayout>(R.id.imageViewVideos).setOnClickListener {
            // Each tap builds a new VideosFragment with empty params and passes it with the label
            // "Videos". The next three tiles follow the same pattern.
            interf.doSomething(VideosFragment.newInstance("",""), "Videos")
        }
        requireView().findViewById<RelativeLayout>(R.id.imageViewAudios).setOnClickListener {
            interf.doSomething(AudiosNew1Fragment.newInstance("",""), "Audios")
        }
        requireView().findViewById<RelativeLayout>(R.id.imageViewPdfResources).setOnClickListener {
            interf.doSomething(DocumentsFragment.newInstance("",""), "Documents")
        }
        requireView().findViewById<RelativeLayout>(R.id.imageViewNotifications).setOnClickListener {
            interf.doSomething(UpdatesFragment.newInstance("",""), "Updates")
        }
        // The tile with id imageViewDocuments opens MiniCourseActivity, while DocumentsFragment is
        // reached from imageViewPdfResources instead.
        requireView().findViewById<RelativeLayout>(R.id.imageViewDocuments).setOnClickListener {
            val intent = Intent(this.activity, MiniCourseActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.buttonAudioBook).setOnClickListener {
            val intent = Intent(this.activity, AudioBookActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    companion object {

        /**
         * This is shared by all DashboardFragment instances and never cleared. Reading it before
         * newInstance has set it throws UninitializedPropertyAccessException.
         */
        lateinit var interf: iChangeFrag
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * param3 is not stored in the arguments bundle, so a fragment the system re-creates still
         * uses whatever interf was last assigned.
         */
        fun newInstance(param1: String, param2: String, param3: iChangeFrag): DashboardFragment {
            val fragment = DashboardFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            interf = param3
            return fragment
        }

    }
}
