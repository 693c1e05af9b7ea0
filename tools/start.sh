#!/bin/bash
# The start command: starts the stand-ins (stubs/), launches MainActivity under Robolectric with the
# app's service hosts pointed at them, sends the given steps, saves target/start/screen.png and
# prints the Compose semantics tree (also in target/start/semantics.txt).
# Usage: bash tools/start.sh [step ...]; a step is a KeyEvent name (DPAD_DOWN, DPAD_CENTER, BACK,
# ENTER, ...), text:<text for the focused field>, click:<text or description of a node>, wait:<ms> or
# file:<path> (answers the app's document request with that file); {base} in a step stands for the stand-in's address.
cd "$(dirname "$0")/.."
keys=$(IFS='|'; echo "$*")
bash tools/build.sh test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.keys=$keys"
