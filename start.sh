#!/usr/bin/env bash
# Starts the program: Equinox with the workbench bundles and this plug-in (plugin/target/classes).
# Builds first when the build is missing. Extra arguments go to the JVM, e.g.
# ./start.sh -Dcom.ralvelor.familyMode=LPC8xx
set -e
here=$(cd "$(dirname "$0")" && pwd)
bundles="$here/plugin/target/bundles"
if [ ! -d "$bundles" ] || [ ! -f "$here/plugin/target/classes/META-INF/MANIFEST.MF" ]; then
  (cd "$here" && mvn -B -q -DskipTests install)
fi
work="$here/plugin/target/run"
mkdir -p "$work/configuration" "$work/workspace"
list=""
for jar in "$bundles"/*.jar; do
  name=$(basename "$jar")
  entry="reference\\:file\\:$jar"
  case "$name" in
    org.eclipse.osgi-[0-9]*) continue ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) entry="$entry@2\\:start" ;;
    org.eclipse.core.runtime-*) entry="$entry@start" ;;
  esac
  list="$list${list:+,}$entry"
done
list="$list,reference\\:file\\:$here/plugin/target/classes"
cat > "$work/configuration/config.ini" <<INI
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
eclipse.application=com.ralvelor.pinmux.ss.application
INI
exec java "$@" -jar "$bundles"/org.eclipse.osgi-[0-9]*.jar -configuration "$work/configuration" \
  -data "$work/workspace" -consoleLog -clean
