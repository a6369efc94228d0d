package viewmodel

import androidx.lifecycle.ViewModel

/**
 * The lock-screen view's ViewModel; the screen keeps no state in it yet.
 */
class ScreenViewModel : ViewModel()
