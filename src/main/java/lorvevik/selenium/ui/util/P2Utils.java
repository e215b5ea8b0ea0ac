package lorvevik.selenium.ui.util;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.frameworkadmin.BundleInfo;
import org.osgi.framework.Bundle;
import org.osgi.framework.startlevel.BundleStartLevel;

/**
 * 설치된 번들을 찾습니다.
 */
public class P2Utils {

    /**
     * @return 설치된 그 이름의 번들, 없거나 OSGi에서 실행 중이 아니면 null
     */
    public static BundleInfo findBundle(final String symbolicName) {
        // OSGi 밖에서는 Platform이 null을 돌려줍니다.
        final Bundle bundle = Platform.getBundle(symbolicName);
        if (bundle == null) {
            return null;
        }
        final URI location = FileLocator.getBundleFileLocation(bundle).map(File::toURI).orElse(null);
        return new BundleInfo(bundle.getSymbolicName(), bundle.getVersion().toString(), location,
                bundle.adapt(BundleStartLevel.class).getStartLevel(), bundle.getState() == Bundle.ACTIVE);
    }

    /**
     * @return 번들의 디스크 위치, 폴더 번들이면 끝에 구분자가 붙습니다. 위치가 없으면 null
     */
    public static IPath getBundleLocationPath(final BundleInfo bundleInfo) {
        final URI location = bundleInfo.getLocation();
        if (location == null) {
            return null;
        }
        final File file = new File(location);
        final IPath path = Path.fromOSString(file.getAbsolutePath());
        return file.isDirectory() ? path.addTrailingSeparator() : path;
    }
}
