#!/bin/sh
# Starts SmartHost, the G2S host engine (SmartHostPlatformMain: host 1 at
# http://0.0.0.0:31101/RGS/api-services/G2SAPI, config built in code).
#
# Run from the checkout root once the classes are built (mvn compile):
#   sh src/main/resources/smarthost/smarthost.sh [run-directory]
#
# The run directory (default target/smarthost-run) is the installation root: conf/ holds the
# XML databases and the filing cabinet (created on first use) and log4j2.xml, logs/ the log.
set -e
RUN_DIR=${1:-target/smarthost-run}
mkdir -p "$RUN_DIR/conf" "$RUN_DIR/logs" "$RUN_DIR/data"
if [ ! -f "$RUN_DIR/conf/log4j2.xml" ]; then
    cp target/classes/smarthost/conf/log4j2.xml "$RUN_DIR/conf/log4j2.xml"
fi
if [ ! -f target/smarthost.classpath ]; then
    mvn -q dependency:build-classpath -Dmdep.outputFile=target/smarthost.classpath
fi
# SmartHostConfig.xsd is looked up in the class path directories, so target/classes comes first.
exec java \
    -Duber.core.root="$RUN_DIR" \
    -Duber.core.config="$RUN_DIR/conf" \
    -Dlog4j.configurationFile="$RUN_DIR/conf/log4j2.xml" \
    -cp "target/classes:$(cat target/smarthost.classpath)" \
    com.caldanix.g2s.smarthost.main.platform.SmartHostPlatformMain
