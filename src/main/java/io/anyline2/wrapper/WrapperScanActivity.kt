/*
 * Hosts the wrapper scan fragment in one container and closes the activity once that fragment is
 * gone. onCreate adds the fragment only when it is not already in the back stack, so recreation
 * does not stack a second copy. The fragment reports its view options through the interface
 * callback, which decides whether the action bar is shown.
 */
package io.anyline2.wrapper

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import at.nineyards.anyline.databinding.ActivityWrapperScanBinding
import io.anyline.wrapper.config.WrapperSessionScanViewConfigOptions

class WrapperScanActivity : AppCompatActivity(), WrapperScanFragmentInterface {

    private lateinit var binding: ActivityWrapperScanBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding =
            ActivityWrapperScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The bar stays hidden for now, but the up arrow is set so it is ready if a title later
        // shows the bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Check whether the scan fragment is already in the back stack
        if (!WrapperScanFragment.isScanFragmentInBackStack(supportFragmentManager)) {
            // Because it goes on the back stack, pressing back pops the fragment, and the listener
            // below then finishes the activity.
            supportFragmentManager.beginTransaction()
                .replace(binding.scanFragmentContainer.id, WrapperScanFragment())
                .addToBackStack(WrapperScanFragment.scanFragmentTag).commit()
        }

        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.findFragmentByTag(WrapperScanFragment.scanFragmentTag) == null && !WrapperScanFragment.isScanFragmentInBackStack(
                    supportFragmentManager
                )
            ) {
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Chain up to the default fragment back behaviour
                onBackPressedDispatcher.onBackPressed()
            }
        }

        // Home is not marked as consumed here, so the superclass result is returned for every
        // item.
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null options object and a null title both hide the bar, while a title of "Scan" shows the
     * bar with that title and the up arrow.
     */
    override fun onScanViewConfigOptionsChanged(scanViewConfigOptionsNullable: WrapperSessionScanViewConfigOptions?) {
        // Show the toolbar with the title if one is set, otherwise hide it
        scanViewConfigOptionsNullable?.let { options ->
            options.toolbarTitle?.let {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.show()
                title = it
            } ?: run {
                supportActionBar?.hide()
            }
        } ?: run {
            supportActionBar?.hide()
        }
    }
}
