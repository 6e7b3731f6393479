#!/usr/bin/perl
# Rewrites an unpacked AAR's res/ so that Debian's aapt 1 reads it:
# - material's <macro> resources are inlined where @macro/ names them, then dropped;
# - a framework attribute redeclared with a format (<attr format=".." name="android:x"/>) loses the format;
# - a dimen given as a fraction ("30%") is declared with the fraction format;
# - an id named before its @+id/ is declared becomes a declaration too;
# - folders for API levels above 29, which the framework-res.apk that aapt links against lacks, are removed.
use strict;
my $res = shift or die "usage: fix-aar-res.pl AAR_RES_DIR\n";
for my $d (glob "$res/*") {
    system('rm', '-rf', $d) if $d =~ /-v(\d+)$/ && $1 > 29;
}
my %macro;
my @files = split /\n/, `find '$res' -name '*.xml'`;
for my $f (@files) {
    open my $in, '<', $f or die $!; local $/; my $x = <$in>; close $in;
    $macro{$1} = $2 while $x =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g;
}
for my $f (@files) {
    open my $in, '<', $f or die $!; local $/; my $x = <$in>; close $in;
    my $y = $x;
    $y =~ s/[ \t]*<macro name="[^"]+">[^<]*<\/macro>\n?//g;
    1 while $y =~ s/\@macro\/([A-Za-z0-9_.]+)/$macro{$1}/g;
    $y =~ s/<attr format="[^"]*" name="android:/<attr name="android:/g;
    $y =~ s/<dimen name="([^"]+)">([-\d.]+%p?)<\/dimen>/<item format="fraction" name="$1" type="dimen">$2<\/item>/g;
    $y =~ s/="\@id\//="\@+id\//g unless $f =~ m{/values[^/]*/};
    next if $y eq $x;
    open my $out, '>', $f or die $!; print $out $y; close $out;
}
