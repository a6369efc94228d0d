package activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity that the lock-screen charging view builds on.
 */
open class BaseActivity : AppCompatActivity()
