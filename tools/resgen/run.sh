#!/bin/bash
# Resource plumbing generator (dev tool). Finds every readable name that code reads on a resource-id
# holder (IdRes, ViewIds, ChatResourceIds, ...) and every R.<type>.<name> the code references, then
#  - adds the missing holder fields (pointing at R.<type>.<snake_case name>) and missing holder classes,
#  - pins each numeric holder id that code reads in src/main/res/values/public.xml (type from its type byte),
#  - adds the values (ids, strings, colours, dimens, bools, integers, styles, attrs, styleables) and
#    placeholder layout/drawable/anim files for names that don't exist yet (existing files and entries stay).
# Run after `mvn generate-sources` (needs target/aar/*/R.txt); then run `mvn generate-sources` again.
set -euo pipefail
cd "$(dirname "$0")"
python3 scan.py && python3 emit.py && python3 edit_holders.py
