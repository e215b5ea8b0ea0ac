#!/usr/bin/env bash
# Starts the Eclipse 4.26 IDE of Debian's packages with this plug-in, as its users run it:
#   ./start-eclipse.sh WORKSPACE        (on the X display named by $DISPLAY)
# It installs what it needs (debian-packages.txt), builds the bundle when the sources changed,
# lays out the runtime in run/ and starts org.eclipse.ui.ide.workbench on WORKSPACE.
# Settings, passed to the plug-in as system properties:
#   LORVEVIK_CHROME_ARGS  extra Chromium arguments (default: --no-sandbox when run as root,
#                         since Chromium refuses to start as root without it)
#   LORVEVIK_LOG_DIR      folder of the All/Success/Fail logs (default ~/lorvevik-selenium-logs)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
workspace=${1:?usage: start-eclipse.sh WORKSPACE}
: "${DISPLAY:?DISPLAY must name the X display}"

read -r -a packages <<< "$(tr '\n' ' ' < "$here/debian-packages.txt")"
if ! dpkg -s "${packages[@]}" > /dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y "${packages[@]}"
fi

cd "$here"
jar=target/lorvevik.selenium.ui-1.0.0.jar
if [ ! -f "$jar" ] || [ -n "$(find src/main pom.xml plugin.xml META-INF icons -newer "$jar" -print -quit)" ]; then
  mvn -q -B -DskipTests package
fi

run=$here/run
mkdir -p "$run/bundles" "$run/configuration"
case "$(uname -m)" in aarch64|arm64) swt_arch=aarch64 ;; *) swt_arch=x86_64 ;; esac
for artifact in org.osgi:org.osgi.service.prefs:1.1.2 org.osgi:org.osgi.service.event:1.4.1 \
    org.osgi:org.osgi.service.cm:1.6.1 org.osgi:org.osgi.service.component:1.5.1 \
    org.osgi:org.osgi.service.metatype:1.4.1 org.osgi:org.osgi.service.device:1.1.1 \
    org.osgi:org.osgi.service.useradmin:1.1.1 org.osgi:org.osgi.service.wireadmin:1.0.2 \
    org.osgi:org.osgi.service.provisioning:1.2.0 org.osgi:org.osgi.service.upnp:1.2.1 \
    org.osgi:org.osgi.util.promise:1.3.0 org.osgi:org.osgi.util.function:1.2.0 \
    org.bouncycastle:bcpg-jdk18on:1.72 org.bouncycastle:bcprov-jdk18on:1.72 org.bouncycastle:bcutil-jdk18on:1.72 \
    org.eclipse.platform:org.eclipse.swt:3.122.0 org.eclipse.platform:org.eclipse.swt.gtk.linux.$swt_arch:3.122.0; do
  name=${artifact#*:}
  [ -f "$run/bundles/${name%%:*}-${name#*:}.jar" ] ||
    mvn -q -B dependency:copy -Dartifact="$artifact" -DoutputDirectory="$run/bundles" -Dtransitive=false
done

bundles=()
for f in /usr/lib/eclipse/plugins/*.jar; do
  case "$(basename "$f")" in
    org.eclipse.equinox.launcher_*|org.eclipse.osgi_*) ;;
    org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) bundles+=("reference:file:$f@2:start") ;;
    org.eclipse.core.runtime_*) bundles+=("reference:file:$f@start") ;;
    *) bundles+=("reference:file:$f") ;;
  esac
done
bundles+=("reference:file:/usr/share/java/org.apache.felix.scr.jar@2:start")
for f in atinject-jsr330-api geronimo-annotation-1.3-spec icu4j xml-commons-external slf4j-api commons-jxpath \
    batik-css batik-util batik-gui-util batik-i18n servlet-api jna jna-platform xz; do
  bundles+=("reference:file:/usr/share/java/$f.jar")
done
for f in "$run"/bundles/*.jar; do bundles+=("reference:file:$f"); done
bundles+=("reference:file:$here/$jar")

{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=file:/usr/lib/eclipse/plugins/org.eclipse.osgi_3.18.200.jar"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$run/configuration/config.ini"

chrome_args=${LORVEVIK_CHROME_ARGS-$([ "$(id -u)" = 0 ] && echo --no-sandbox)}
exec java "-Dlorvevik.selenium.chrome.args=$chrome_args" \
  "-Dlorvevik.selenium.log.dir=${LORVEVIK_LOG_DIR:-$HOME/lorvevik-selenium-logs}" \
  -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_1.6.400.jar \
  -configuration "$run/configuration" -data "$workspace" -consoleLog -nosplash -clean
