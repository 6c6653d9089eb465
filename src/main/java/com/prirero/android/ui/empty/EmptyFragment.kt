package com.prirero.android.ui.empty

import androidx.fragment.app.Fragment
import com.prirero.android.R

/**
 * Fragment that shows an empty layout.
 */

class EmptyFragment : Fragment(R.layout.fragment_empty)
