#!/bin/sh
# Writes R.array.passages into $1/values/passages.xml: the first 4759 entries of WordNet's
# adjectives (Debian's wordnet-base), each as its first word followed by its meaning.
mkdir -p "$1/values"
grep -v '^  ' /usr/share/wordnet/data.adj | head -n 4759 |
sed -e 's/\\/\\\\/g' -e 's/&/\&amp;/g' -e 's/</\&lt;/g' -e "s/'/\\\\'/g" -e 's/"/\\"/g' |
awk 'BEGIN { print "<resources><string-array name=\"passages\">" }
{
	word = $5; sub(/\([a-z]+\)$/, "", word); gsub(/_/, " ", word)
	meaning = $0; sub(/^[^|]*\| /, "", meaning); sub(/ +$/, "", meaning)
	print "<item>" word "</item>"; print "<item>" meaning "</item>"
}
END { print "</string-array></resources>" }' > "$1/values/passages.xml"
